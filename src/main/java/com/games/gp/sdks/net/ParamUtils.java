/*
 * Fetches the packs list with PlaneBiz on the thread pool and forwards a non-empty reply to
 * SDKCallbacks.onGotPackListData. It then always calls the callback, on that pool thread.
 */
package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.user.SDKCallbacks;
import com.games.gp.sdks.user.common.PlaneBiz;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

/**
 * The server params (packs list): fetched on the pool, handed to the SDK callbacks and the game,
 * then to the caller ("" when none came).
 */
public class ParamUtils {

    public static void requestParamConfig(final Action<String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String reply = "";
                try {
                    reply = PlaneBiz.getInstance().getPacksList();
                    // A null reply becomes "", so the callback never receives null.
                    if (reply == null) {
                        reply = "";
                    }
                    if (!TextUtils.isEmpty(reply)) {
                        SDKCallbacks.onGotPackListData(reply);
                    }
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
                // Runs even after an exception; the callback then gets "", or the fetched reply if
                // only the forwarding failed.
                if (callback != null) {
                    callback.onResult(reply);
                }
            }
        });
    }
}
