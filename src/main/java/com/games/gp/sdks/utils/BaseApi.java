/*
 * Runs a call's logic on the thread pool and reports its outcome to Unity. A non-empty result goes
 * to callback; a null result, an empty result or a thrown exception goes to errorCallback with "".
 */
package com.games.gp.sdks.utils;

import android.text.TextUtils;

/**
 * Runs an API call on the pool and answers Unity's "SDKLinkUI": callback with the result, or
 * errorCallback with "" when the result is empty.
 */
public class BaseApi {

    public interface Executor {
        String doLogic();
    }

    public static void execute(final Executor e, final String callback, final String errorCallback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The result starts as "", so an exception in doLogic leaves it empty and routes
                // to errorCallback.
                String result = "";
                try {
                    result = e.doLogic();
                } catch (Exception ex) {
                    Logger.printStackTrace(ex);
                }
                // isEmpty treats a null result the same as "", so both give the error callback.
                if (!TextUtils.isEmpty(result)) {
                    UnityHelper.UnitySendMessage("SDKLinkUI", callback, result);
                } else {
                    UnityHelper.UnitySendMessage("SDKLinkUI", errorCallback, "");
                }
            }
        });
    }
}
