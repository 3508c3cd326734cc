package com.games.gp.sdks.cloudArchive;

/**
 * All cloud archive endpoints are fixed suffixes on one root host.
 */
public class URLConfig {
    public static String getCloudArchiveUploadUrl() {
        return getNetRoot() + "v1/oss.ul";
    }

    public static String getCloudArchiveDownloadUrl() {
        return getNetRoot() + "v1/oss.dl";
    }

    public static String getCloudArchiveCheckUrl() {
        return getNetRoot() + "v1/oss.ck";
    }

    public static String getCloudArchiveNotifyUrl() {
        return getNetRoot() + "v1/oss.dln";
    }

    private static String getNetRoot() {
        return "https://boxnetapi.sdk-backend.example/";
    }
}
