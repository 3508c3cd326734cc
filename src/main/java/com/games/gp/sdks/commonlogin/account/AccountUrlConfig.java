/*
 * Builds the full endpoint URLs for account login, account transfer and cloud archive upload and
 * fetch by appending a relative path to one host string.
 */
package com.games.gp.sdks.commonlogin.account;

public class AccountUrlConfig {
    /**
     * The paths are public and non-final, and each getter reads them at call time, so a change
     * made earlier takes effect in the next URL.
     */
    public static String URL_ACCOUNT_LOGIN = "commonaccountcenter/accountLogin";
    public static String URL_ACCOUNT_TRANSACCOUNT = "commonaccountcenter/accountBindTrans";
    public static String URL_ARCHIVE_UPLOAD = "archive/commonArcSet";
    public static String URL_ARCHIVE_GETALL = "archive/commonArcGetAll";

    public static String getUrl_Login() {
        return getHost() + URL_ACCOUNT_LOGIN;
    }
    public static String getUrl_TransAccount() {
        return getHost() + URL_ACCOUNT_TRANSACCOUNT;
    }
    public static String getUrl_UploadArchive() {
        return getHost() + URL_ARCHIVE_UPLOAD;
    }
    public static String getUrl_getAllArchive() {
        return getHost() + URL_ARCHIVE_GETALL;
    }

    private static String getHost() {
        return "https://api.sdk-host.example/";
    }
}
