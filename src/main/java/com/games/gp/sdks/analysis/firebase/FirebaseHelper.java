/*
 * Facade over remote config and crash tagging: each method delegates unchanged to
 * FirebaseRemoteConfigManager or FirebaseCrashHelper. With that manager as shown, the getters
 * return the default passed in, getToken reports an empty string and waitRemoteConfig reports
 * false.
 */
package com.games.gp.sdks.analysis.firebase;

import com.games.gp.sdks.inf.Action;

public class FirebaseHelper {
    /**
     * listener must be non-null, because the manager calls it at once without a check.
     */
    public static void waitRemoteConfig(Action<Boolean> listener){
        FirebaseRemoteConfigManager.waitRemoteConfig(listener);
    }
    public static String getRemoteStringParam(String key,String defValue){
        return FirebaseRemoteConfigManager.getString(key,defValue);
    }
    public static boolean getRemoteBooleanParam(String key,boolean defValue){
        return FirebaseRemoteConfigManager.getBoolean(key,defValue);
    }

    public static long getRemoteLongParam(String key,long defValue){
        return FirebaseRemoteConfigManager.getLong(key,defValue);
    }
    public static double getRemoteDoubleParam(String key,double defValue){
        return FirebaseRemoteConfigManager.getDouble(key,defValue);
    }
    public static void getToken(Action<String> listener){
        FirebaseRemoteConfigManager.getToken(listener);
    }


    public static void appendUID(){
        FirebaseCrashHelper.appendUID();
    }

    public static void appendGameTime(){
        FirebaseCrashHelper.appendGameTime();
    }
    public static void checkUpdate(){ FirebaseRemoteConfigManager.checkUpdate();};
}
