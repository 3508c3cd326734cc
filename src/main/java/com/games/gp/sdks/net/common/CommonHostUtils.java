/*
 * Picks a server region, "us" or "sg", and reports it through a callback. switchHost first uses a
 * region remembered from earlier runs. If none is stored, checkType probes every host in nodeMap
 * in parallel, and the first healthy reply decides the region, with "us" as the fallback. The
 * wrapper callback built in switchHost lets at most one of the racing answers reach the caller.
 * activeType then writes the chosen region's URLs into static fields of other SDK classes by
 * reflection.
 */
package com.games.gp.sdks.net.common;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class CommonHostUtils implements IHostSwitch {
    private final HashMap<String, String> nodeMap = new HashMap<>();

    private String getTypeFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.length() < 10) {
            return "";
        }
        // https:// 8 位, 然后下一个是 动态的 2 为.
        String result = url.substring(8, 10);
        if ("sg".equalsIgnoreCase(result) || "us".equalsIgnoreCase(result)) {
            return result;
        }
        return "";
    }

    @Override
    public void switchHost(Action<String> callback) {
        Logger.i("switchHost");
        // The map is rebuilt on every call and keyed by probe host, so checkType always sees
        // exactly these two entries.
        nodeMap.clear();
        nodeMap.put("https://usapi.gamesvc.example/", "us");
        nodeMap.put("https://sgapi.gamesvc.example/", "sg");
        // A stored region skips probing entirely; callback is invoked directly here without a null
        // check.
        String histroyType = getHistoryNodeType();
        Logger.i("switchHost histroyType: " + histroyType);
        if (!TextUtils.isEmpty(histroyType)) {
            callback.onResult(histroyType);
            return;
        }
        // compareAndSet lets only the first probe result, the final "us", or the exception
        // fallback reach callback; anything after that is dropped.
        AtomicBoolean IsSendCallback = new AtomicBoolean(false);
        try {
            final Action<String> newCallBack = new Action<String>() {
                @Override
                public void onResult(String s) {
                    if (IsSendCallback.compareAndSet(false, true)) {
                        if (callback != null) {
                            callback.onResult(s);
                        }
                    }
                }
            };
            checkType(newCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("switchHost ex: " + e.getMessage());
            if (IsSendCallback.compareAndSet(false, true)) {
                if (callback != null) {
                    callback.onResult("us");
                }
            }
        }
    }

    public String getHistoryActive() {
        String url = DataCenter.GetStringFromSp("real_host", "");
        if (url.startsWith("https")) {
            return url;
        } else {
            return "";
        }
    }

    public String getNodeType() {
        String type = DataCenter.GetStringFromSp("real_host_node", "");
        if (TextUtils.isEmpty(type)) {
            return "us";
        }
        return type;
    }

    private String getHistoryNodeType() {
        String histroyType = DataCenter.GetStringFromSp("real_host_node", "");
        Logger.i("histroyType> " + histroyType);
        if (TextUtils.isEmpty(histroyType)) {
            String url = getHistoryActive();
            Logger.i("history url> " + url);
            if (!TextUtils.isEmpty(url)) {
                histroyType = getTypeFromUrl(url);
                Logger.i("histroyType> " + histroyType);
            }
        }

        return histroyType;
    }

    @Override
    public void activeType(String type) {
        String url = "https://" + type + "api.gamesvc.example/";
        try {
            // Both targets are looked up by name and set as static fields (null instance). Any
            // failure, such as the class being absent, is caught, so the second assignment and the
            // log still run.
            Class clazz = Class.forName("com.joym.sdk.net.base.BaseUrlConfig");
            Field field = clazz.getDeclaredField("baseUrl");
            field.set(null, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class clazz = Class.forName("com.joym.sdk.games.supermarket.BaseConfig");
            Field field = clazz.getDeclaredField("SERVER_ROOT");
            field.set(null, "https://supermarket" + type + ".gamesvc.example/");
        } catch (Exception e) {
        }
        Logger.i("当前节点为：" + type);
    }

    private void checkType(Action<String> callback) throws InterruptedException {
        ExecutorService executor = Executors.newCachedThreadPool();
        AtomicBoolean isGetSuccess = new AtomicBoolean(false);
        // Counts outstanding probes. Whichever probe finishes last sends "us", which the
        // switchHost wrapper ignores if a region was already delivered.
        AtomicInteger atomicInteger = new AtomicInteger(nodeMap.size());
        for (String url : nodeMap.keySet()) {
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Future<JSONObject> future = submitToPool(executor, url);
                    try {
                        // Waits at most 3 seconds per probe. A timeout, a reply without "status",
                        // or a non-1 status skips the success branch and only counts the probe as
                        // done.
                        JSONObject reply = future.get(3, TimeUnit.SECONDS);
                        int status = reply.getInt("status");
                        boolean result = status == 1;
                        if (result && !isGetSuccess.get()) {
                            isGetSuccess.set(true);
                            JSONObject dataJson = reply.getJSONObject("data");
                            if (dataJson == null) {
                                callback.onResult(nodeMap.get(url));
                                return;
                            }
                            String real_host = dataJson.optString("api");
                            String node = dataJson.optString("node");
                            if (TextUtils.isEmpty(node)) {
                                node = getTypeFromUrl(real_host);
                            }
                            if (TextUtils.isEmpty(node)) {
                                node = getTypeFromUrl(url);
                            }
                            callback.onResult(node);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        future.cancel(true);
                    }
                    if (atomicInteger.decrementAndGet() == 0) {
                        callback.onResult("us");
                    }
                }
            });
        }
    }

    /**
     * Any request or parse failure inside the task becomes an empty JSONObject, which the caller
     * then treats as a failed probe.
     */
    private Future<JSONObject> submitToPool(ExecutorService executor, final String host) {
        Future<JSONObject> json = executor.submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String checkUrl = host + "/game/nodeCheck";
                try {
                    String ret = GPHttp.postString(checkUrl, "", null);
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
