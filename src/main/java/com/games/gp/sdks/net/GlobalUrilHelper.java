package com.games.gp.sdks.net;

public class GlobalUrilHelper {

    /**
     * The base already ends with "/", so paxs is appended with no separator added.
     */
    public static final String getCommonServerUrl(String paxs) {
        return getCommonServerUrl() +paxs;
    }

    public static final String getCommonServerUrl() {
        return "https://server.example/";
    }
}
