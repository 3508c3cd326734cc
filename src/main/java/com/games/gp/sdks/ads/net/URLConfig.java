/*
 * Builds the in-house ad endpoint by appending a fixed path to the common server base URL.
 */
package com.games.gp.sdks.ads.net;

public class URLConfig {

    public static String getUrlGmaAd() {
        return getCommonServerUrl() + "apporder/gmgadissue";
    }

    private static String getCommonServerUrl() {

        return "https://api.service.example/";
    }

}
