/*
 * Public facade that passes each call unchanged to the package-private Ads class, so code outside
 * this package can reach the ad operations. It also holds a settable Unity object name.
 */
package com.games.gp.sdks.ads;

public class AdHelper {

    /**
     * Stays empty until setEventObjName is called, and each later call overwrites it; nothing in
     * this class reads it.
     */
    public static String UNITY_OBJECT_NAME = "";

    public static boolean hasAdType(String place, int typeId) {
        return Ads.hasAdType(place, typeId);
    }

    public static void ShowAd(int typeId, String showPlace) {
        Ads.ShowAd(typeId, showPlace);
    }

    public static void getAdConfig(String objName, String objMethod) {
        Ads.getAdConfig(objName, objMethod);
    }

    public static String getDefaultAdConfig() {
        return Ads.getDefaultAdConfig();
    }

    public static void LoadAd(int typeId, String jsonStr) {
        Ads.LoadAd(typeId, jsonStr);
    }

    public static void setEventObjName(String n) {
        UNITY_OBJECT_NAME = n;
    }


    public static int getBannerHeight() {
        return Ads.getBannerHeight();
    }

    public static boolean isBannerShown() {
        return Ads.isBannerShown();
    }

    public static void hideBanner() {
        Ads.hideBanner();
    }
}
