/*
 * Records SDK events and a one-time install report. reportSDKEvents passes each event through the
 * server's master switch and then GameEventsSwichManager, and queues the events that pass in
 * LogCache for batched posting. installTracking posts the install details on the thread pool and
 * stores a flag in DataCenter once the server answers. initLog hands the context to DataCenter,
 * whose settings both paths read.
 */
package com.games.gp.sdks.applog;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.games.gp.sdks.logs.LogCache;
import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * SDK event log: events are queued in LogCache and posted in batches. The server's sys_events
 * setting (sys_events_send) and per-event switches decide what is kept.
 */
public class AppLog {

    /**
     * Set while an install report is in flight, so overlapping calls don't post twice; it is
     * cleared when the attempt ends.
     */
    private static final AtomicBoolean tracking = new AtomicBoolean(false);

    public static void initLog(Context context) {
        DataCenter.InitSp(context);
    }

    public static void reportSDKEvents(String name, String value) {
        // sys_events_send defaults to 1, so events go out until the server sets it to 0.
        if (DataCenter.GetIntFromSp("sys_events_send", 1) == 0 || !GameEventsSwichManager.isOpen(name)) {
            Logger.d("event not sent: " + name);
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("name", name);
            event.put("value", value);
            event.put("time", System.currentTimeMillis());
            LogCache.add(event);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    public static void onGotDeepLinkUri(Uri uri) {
        if (uri != null) {
            reportSDKEvents("_deeplink", uri.toString());
        }
    }

    /** Tells the tracking server about this install, once per install. */
    public static void installTracking() {
        // The stored flag stops repeats across launches, and compareAndSet lets only one caller
        // start a post at a time.
        if (DataCenter.GetIntFromSp("_install_tracked", 0) == 1 || !tracking.compareAndSet(false, true)) {
            return;
        }
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject p = new JSONObject();
                    Utils.fillInstallReferParams(p, true);
                    String reply = GPHttp.postLog(LogUrlConfig.URL_TRACKING, AloneParams.getBasicParams(p));
                    // Only a non-empty reply marks the install as tracked; a failure leaves the
                    // flag at 0, so a later call retries.
                    if (!TextUtils.isEmpty(reply)) {
                        DataCenter.SetIntToSp("_install_tracked", 1);
                    }
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                } finally {
                    // Cleared in finally, so an exception doesn't block every later attempt.
                    tracking.set(false);
                }
            }
        });
    }
}
