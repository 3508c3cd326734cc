/*
 * Gates the games-service calls on whether the manifest declares a games app id. The module starts
 * disabled, and initServics must run first to enable it. Until then, each wrapper answers its
 * callback at once with "" or false and does not delegate to GPServices.
 */
package com.games.gp.sdks.service;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.services.GPServices;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

public class ServicesHelper {

    private static boolean isDisbleModule = true;

    public static void initServics() {
        try {
            // The app id is read from metadata of the current activity. An empty value keeps the
            // module disabled.
            String oAuthId = Utils.getMetaData(GlobalHelper.getmCurrentActivity(), "com.google.android.gms.games.APP_ID");
            if (TextUtils.isEmpty(oAuthId)) {
                Logger.i("无配置serverid值" + oAuthId);
            } else {
                // The flag is cleared before delegating. If GPServices.initServics throws, the
                // catch resets the flag, so later calls get the empty answers.
                isDisbleModule = false;
                GPServices.initServics();//google play services
            }
        } catch (Exception e) {
            Logger.i("无配置serverid值 error");
            isDisbleModule = true;
        }
    }

    public static void getPlayerId(Action<String> callback){
        if(isDisbleModule){
            callback.onResult("");
        } else {
            GPServices.getPlayerId(callback); //google play services
        }
    }

    public static void loginGames(Action<String> callback) {
        if (isDisbleModule) {
            callback.onResult("");
        } else {
            GPServices.loginGames(callback);
        }
    }
    public static void checkSignIn(Action<Boolean> callback) {
        if (isDisbleModule) {
            callback.onResult(false);
        } else {
            GPServices.checkSignIn(callback);
        }
    }
}
