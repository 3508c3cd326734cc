/*
 * Builds account endpoints by appending relative paths to a fixed host that ends with a slash, so
 * the paths must not begin with one.
 */
package com.games.gp.sdks.forgeshop.account;

public class AccountUrlConfig {
    /**
     * Public and non-final, so these paths can be changed at run time, and the getters read them
     * on every call.
     */
    public static String URL_ACCOUNT_LOGIN = "accountcenter/accountLoginV2";
    public static String URL_ACCOUNT_TRANSACCOUNT = "accountcenter/accountBindTrans";

    public static String getUrl_Login() {
        return getHost() + URL_ACCOUNT_LOGIN;
    }
    public static String getUrl_TransAccount() {
        return getHost() + URL_ACCOUNT_TRANSACCOUNT;
    }
    private static String getHost() {
        return "https://api.account-service.example/";
    }
}
