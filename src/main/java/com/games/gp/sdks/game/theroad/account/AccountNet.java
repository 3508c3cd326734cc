/*
 * Static request helpers for the account server. Each one builds a JSONObject and posts it with
 * GPHttp to a URL from TheroadUrlConfig. It returns the raw response string, or "" if building or
 * posting throws, because result is only assigned after the post succeeds.
 */
package com.games.gp.sdks.game.theroad.account;

import android.text.TextUtils;

import com.games.gp.sdks.game.theroad.guest.AccGuestLoginData;
import com.games.gp.sdks.game.theroad.param.TheroadUrlConfig;
import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

public class AccountNet {

    /**
     * Calls the login2 endpoint. "username" is sent only when platform_uid is non-empty, and
     * "server_id" is always put. "guest_uid" carries the saved guest guid, which lets the server
     * relate this account to an earlier guest session. The params are wrapped by
     * AloneParams.getBasicParams before sending.
     */
    public static String doServerLogin(String platform_uid, String serverid) {
        String result = "";
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(platform_uid)) {
                params.put("username", platform_uid);
            }
            params.put("server_id", serverid);

            String guestGuid = AccGuestLoginData.Instance().getGuid();
            if (!TextUtils.isEmpty(guestGuid)) {
                params.put("guest_uid", guestGuid);
            }
            result = GPHttp.postString(TheroadUrlConfig.getUrl_Login2(), "", AloneParams.getBasicParams(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Calls the login1 endpoint with the optional username plus the install-referrer fields that
     * Utils.fillInstallReferParams adds. The params are wrapped by getBasicParams.
     */
    public static String doLogin(String platform_uid) {
        JSONObject params = new JSONObject();
        String result = "";
        try {
            if (!TextUtils.isEmpty(platform_uid)) {
                params.put("username", platform_uid);
            }
            Utils.fillInstallReferParams(params, true);
            result = GPHttp.postString(TheroadUrlConfig.getUrl_Login1(), "", AloneParams.getBasicParams(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts an empty object to the heart endpoint without the getBasicParams wrapping.
     */
    public static String doHeart() {
        JSONObject params = new JSONObject();
        String result = "";
        try {
            result = GPHttp.postString(TheroadUrlConfig.getUrl_Heart(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts to "user/updateNickname". This is not the same as updateNickName below, which uses a
     * different endpoint.
     */
    public static String updateNickname(String nickname) {
        String result = "";
        JSONObject params = new JSONObject();
        try {
            params.put("nickname", nickname);
            result = GPHttp.postString(TheroadUrlConfig.getUrl_UpdataNickName(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts to "api/user/changeNickname". TheroadGameUser.updateUserInfo calls this one.
     */
    public static String updateNickName(String nickname) {
        String result = "";
        JSONObject params = new JSONObject();
        try {
            params.put("nickname", nickname);
            result = GPHttp.postString(TheroadUrlConfig.getUrl_ChangeNickName(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
