/*
 * Builds JSON request bodies and posts them with GPHttp.postString to URLs from AccountUrlConfig,
 * returning the response body. Any exception returns "", which AccountAPI's JSON parsing then
 * treats as a failed call.
 */
package com.games.gp.sdks.simfarm.account;

import android.text.TextUtils;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.dreamfarm.guest.AccGuestLoginData;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

public class AccountNet {


    /**
     * Posts the username to the accountNode endpoint and returns the raw reply.
     */
    public static String doAccountLogin(String username) {
        JSONObject json = new JSONObject();
        try {
            json.put("username", username);

            String url = AccountUrlConfig.getAccountCheckInfoUrl();
            return GPHttp.postString(url, "", json);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * "username" and "guest_uid" are added only when non-empty, so a guest with no stored guest
     * guid sends neither. The install-referrer fields are added next, and getBasicParams' return
     * value replaces the body.
     */
    public static String doLogin(String username) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(username)) {
                json.put("username", username);
            }
            String guest_uid = AccGuestLoginData.Instance().getGuid();
            if (!TextUtils.isEmpty(guest_uid)) {
                json.put("guest_uid", guest_uid);
            }
            Utils.fillInstallReferParams(json, true);
            json = AloneParams.getBasicParams(json);
            String url = AccountUrlConfig.getUrl_Login();
            return GPHttp.postString(url, "", json);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Posts an empty JSON body, so no identity is sent in it.
     */
    public static String doHeart() {
        JSONObject json = new JSONObject();
        try {
            String url = AccountUrlConfig.getUrl_Heart();
            return GPHttp.postString(url, "", json);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
