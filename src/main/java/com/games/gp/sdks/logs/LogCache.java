/*
 * Queues SDK events in memory and posts them in batches on the thread pool. add appends under the
 * queue lock and calls flush once 20 events are queued. flush moves everything queued into one
 * batch and posts it; if the post fails, the batch goes back to the front of the queue.
 */
package com.games.gp.sdks.logs;

import android.text.TextUtils;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Queue of SDK events, posted as {events:[...]} when 20 are queued or on flush. A batch the server
 * does not answer goes back to the queue.
 */
public class LogCache {

    private static final int BATCH = 20;
    private static final List<JSONObject> queue = new ArrayList<>();

    public static void add(JSONObject event) {
        int size;
        synchronized (queue) {
            queue.add(event);
            size = queue.size();
        }
        // flush runs outside the lock. If several adds cross 20 at the same time, the later
        // flushes find the queue empty or smaller.
        if (size >= BATCH) {
            flush();
        }
    }

    public static void flush() {
        final List<JSONObject> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            // The queue is copied and then cleared, so events added while the post runs go into
            // the next batch.
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String reply = "";
                try {
                    JSONArray events = new JSONArray();
                    for (JSONObject e : batch) {
                        events.put(e);
                    }
                    JSONObject body = new JSONObject();
                    body.put("events", events);
                    reply = GPHttp.postLog(LogUrlConfig.URL_EVENTS_LOG, AloneParams.getBasicParams(body));
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
                // An empty reply or an exception counts as failure. Requeued events go first to
                // keep their order. The queue can then hold more than 20 events, but it only
                // flushes again on the next add or flush.
                if (TextUtils.isEmpty(reply)) {
                    synchronized (queue) {
                        queue.addAll(0, batch);
                    }
                }
            }
        });
    }
}
