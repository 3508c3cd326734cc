package com.games.gp.sdks.utils;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

public class UnityHelper {

    /**
     * A null message goes out as "". Without an object or a method name nothing is sent.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        if (TextUtils.isEmpty(obj) || TextUtils.isEmpty(method)) {
            Logger.e("UnitySendMessage skipped, no target: " + obj + "." + method + "(" + msg + ")");
            return;
        }
        try {
            UnityPlayer.UnitySendMessage(obj, method, msg == null ? "" : msg);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }
}
