/*
 * Entry points called from the game side. Each one logs the call and moves the blocking
 * ActivityNet request onto the shared ThreadPool, so the caller returns at once. The worker then
 * delivers the response text to the named game object and method through
 * UnityHelper.UnitySendMessage.
 */
package com.games.gp.sdks.dreamfarm.activity;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class DreamFarmActivityAPI {



    public static void getActivity(final String gameObjectName, final String methodName) {
        Logger.i("getActivity ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String data = ActivityNet.getActivity();
                UnityHelper.UnitySendMessage(gameObjectName, methodName, data);
            }
        });
    }


    public static void check(final String ext,final String gameObjectName,final String methodName) {
        Logger.i("check "+ext+","
        );
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                // The callback receives an empty string when the request failed.
                String data = ActivityNet.check(ext);
                UnityHelper.UnitySendMessage(gameObjectName, methodName, data);
            }
        });
    }



}
