/*
 * Static entry points for Unity. fetchGameDyamicData posts a group id and a scheme id to the
 * common server's game-data-config path and passes the reply to a named Unity object and method.
 * getUid and clearLoginRecord hand off to UserManager.
 */
package com.games.gp.sdks.user;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.GlobalUrilHelper;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONObject;

public class Funs {

    public static void fetchGameDyamicData(String group_id, String scheme_id,
                                           String OnGotRewardDataCallbackName,
                                           String CallbackFuncName) {
        // Runs off the caller's thread. If building the body or the request throws, the Unity
        // callback gets "".
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("group_id", group_id);
                    jsonObject.put("scheme_id", scheme_id);
                    // The body holds only group_id and scheme_id, and the raw response string is
                    // passed to Unity unchanged.
                    String ret = GPHttp.postString(GlobalUrilHelper.getCommonServerUrl("gamedataconfig/get"), "", jsonObject);
                    UnityHelper.UnitySendMessage(OnGotRewardDataCallbackName, CallbackFuncName, ret);
                } catch (Exception e) {
                    UnityHelper.UnitySendMessage(OnGotRewardDataCallbackName, CallbackFuncName, "");
                }
            }
        });
    }

    /**
     * Pure delegation: the result, including any null, comes from UserManager.
     */
    public static String getUid() {
       return UserManager.getUid();
    }

    public static void clearLoginRecord() {
        UserManager.clearLoginRecord();
    }
}
