/*
 * Builds the request bodies for the account server's login and account-transfer calls, wraps them
 * with AloneParams basic params, and posts them with GPHttp. Each method returns the response
 * string; AccountAPI calls both from its thread pool.
 */
package com.games.gp.sdks.forgeshop.account;

import android.text.TextUtils;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

public class AccountNet {
    /**
     * The username key is left out when empty, and install-referrer params are added before
     * posting; any exception returns "", which AccountAPI cannot parse as JSON.
     */
    public static String doLogin(String ext, String username) {
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(username)) {
                params.put("username", username);
            }
            params.put("ext", ext);
            Utils.fillInstallReferParams(params, true);
            return GPHttp.postString(AccountUrlConfig.getUrl_Login(), "", AloneParams.getBasicParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Follows doLogin, but all three keys are always put; per org.json, putting a null value
     * removes that key.
     */
    public static String bindTransAccount(String ext, String uid_source, String uid_target) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid_source", uid_source);
            params.put("ext", ext);
            params.put("uid_target", uid_target);
            return GPHttp.postString(AccountUrlConfig.getUrl_TransAccount(), "", AloneParams.getBasicParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
