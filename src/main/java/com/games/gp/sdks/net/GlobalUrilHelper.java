package com.games.gp.sdks.net;

public class GlobalUrilHelper {

    /**
     * The base already ends with "/", so path is appended with no separator added.
     */
    public static final String getCommonServerUrl(String path) {
        return getCommonServerUrl() +path;
    }

    public static final String getCommonServerUrl() {
        return "https://server.example/";
    }
}
