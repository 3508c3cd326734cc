/*
 * Builds the JSON bodies for the login and account-transfer requests and posts them to the account
 * endpoints through GPHttp, after AloneParams adds its basic parameters. Each method returns the
 * raw reply text, or "" if anything throws.
 */
package com.games.gp.sdks.commonlogin.account;

import android.text.TextUtils;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.user.Funs;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

public class AccountNet {
    public static String doLogin(String ext, String username) {
        JSONObject obj = new JSONObject();
        try {
            // A previously known uid from Funs is sent as old_uid only when present; an empty
            // username is likewise omitted.
            String oldUid = Funs.getUid();
            if (!TextUtils.isEmpty(oldUid)) {
                obj.put("old_uid", oldUid);
            }
            if (!TextUtils.isEmpty(username))
                obj.put("username", username);
            obj.put("ext", ext);
            // Install-referrer fields are added to the login body only; the transfer request does
            // not get them.
            Utils.fillInstallReferParams(obj,true);
            return GPHttp.postString(AccountUrlConfig.getUrl_Login(), "", AloneParams.getBasicParams(obj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String bindTransAccount(String ext, String uid_source, String uid_target) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid_source", uid_source);
            obj.put("ext", ext);
            obj.put("uid_target", uid_target);
            return GPHttp.postString(AccountUrlConfig.getUrl_TransAccount(), "", AloneParams.getBasicParams(obj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
