/*
 * Chooses a region for the box API hosts, "sg" or "us", and hands it to a callback. A stored api
 * host from an earlier run decides the region immediately. Otherwise, check posts to node.lst on
 * both hosts in parallel, and the first reply with status 1 supplies the node. When every probe
 * fails, "sg" is the fallback. A wrapper callback in switchHost forwards only the first answer.
 */
package com.games.gp.sdks.net.common;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.JoymHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class UltrmanHostUtils implements IHostSwitch {
    private final ArrayList<String> urlList = new ArrayList<>();

    private class HostConfig {
        public String api;
        public String net;
        public String h5;
    }

    private String getTypeFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.length() < 16) {
            return "";
        }
        // https://boxapi 14 位, 然后下一个是 动态的 2 为.
        String result = url.substring(14, 16);
        if ("sg".equalsIgnoreCase(result) || "us".equalsIgnoreCase(result)) {
            return result;
        }
        return "";
    }

    @Override
    public void switchHost(Action<String> callback) {
        urlList.clear();
        urlList.add("https://boxapisg.gamesvc.example/");
        urlList.add("https://boxapius.gamesvc.example/");

        HostConfig hostConfig = getHistoryActive();
        // A stored api host wins over probing; if its region cannot be read from it, the callback
        // receives "".
        if (!TextUtils.isEmpty(hostConfig.api)) {
            callback.onResult(getTypeFromUrl(hostConfig.api));
            return;
        }
        AtomicBoolean IsSendCallback = new AtomicBoolean(false);
        try {
            // Forwards only the first result to callback; later results from other probe threads
            // or the fallback are dropped.
            final Action<String> newCallBack = new Action<String>() {
                @Override
                public void onResult(String s) {
                    if (!IsSendCallback.get()) {
                        if (callback != null) {
                            callback.onResult(s);
                        }
                        IsSendCallback.set(true);
                    }
                }
            };
            check(newCallBack);
        } catch (Exception e) {
            if (!IsSendCallback.get()) {
                if (callback != null) {
                    callback.onResult("sg");
                }
                IsSendCallback.set(true);
            }
        }
    }

    @Override
    public void activeType(String type) {

    }

    /**
     * Reads the three stored host values. api is kept only if it starts with "https"; when it does
     * not, net is blanked too, while h5 is returned as stored.
     */
    public HostConfig getHistoryActive() {
        HostConfig hostConfig = new HostConfig();
        String api = "";

        String real_api = DataCenter.GetStringFromSp("real_host_api", "");
        String real_net = DataCenter.GetStringFromSp("real_host_net", "");
        String real_h5 = DataCenter.GetStringFromSp("real_host_h5", "");

        if (real_api.startsWith("https")) {
            api = real_api;
        } else {
            real_net = "";
        }

        hostConfig.api = api;
        hostConfig.net = real_net;
        hostConfig.h5 = real_h5;
        return hostConfig;
    }

    private void check(Action<String> callback) throws InterruptedException {
        ExecutorService executor = Executors.newCachedThreadPool();
        AtomicBoolean isGetSuccess = new AtomicBoolean(false);
        // When the last probe finishes and none succeeded, "sg" is sent; a successful probe has
        // already delivered its node.
        AtomicInteger atomicInteger = new AtomicInteger(urlList.size());
        for (String host : urlList) {
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Future<JSONObject> future = submitToPool(executor, host);
                    try {
                        // Each probe waits up to 3 seconds. A timeout, an empty reply, a non-1
                        // status, or data without node is treated as failure and only counts down.
                        JSONObject reply = future.get(3, TimeUnit.SECONDS);
                        int status = reply.getInt("status");
                        boolean result = status == 1;
                        if (result && !isGetSuccess.get()) {
                            JSONObject data = reply.getJSONObject("data");
                            String user_config_server = data.getString("node");
                            isGetSuccess.set(true);
                            callback.onResult(user_config_server);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        future.cancel(true);
                    }
                    if (atomicInteger.decrementAndGet() == 0) {
                        if (!isGetSuccess.get()) {
                            callback.onResult("sg");
                        }
                    }
                }
            });
        }
    }


    /**
     * Posts to node.lst under the host on executor. Any request or parse failure becomes an empty
     * JSONObject, which the caller treats as a failed probe.
     */
    private Future<JSONObject> submitToPool(ExecutorService executor, final String host) {
        Future<JSONObject> json = executor.submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String checkUrl = host + "/node.lst";
                try {
                    String ret = JoymHttp.postString(checkUrl, "", null);
                    Logger.i("check return :" + ret);
                    return new JSONObject(ret);
                } catch (Exception e) {
                    return new JSONObject();
                }
            }
        });

        return json;
    }

}
