/*
 * Verifies purchases with the server and keeps a retry log for checks that got no reply. doCheck
 * posts one check; an empty reply stores the payload in checker.log under the app's files
 * directory. flushLogs later replays every stored entry through doCheck. Each entry carries an id
 * and a times counter. writeToFile and removeLog are synchronized on the class because replays run
 * on many pool threads at once. Month-subscription status has its own synchronous and asynchronous
 * calls.
 */
package com.games.gp.sdks.pay;

import android.content.Context;
import android.text.TextUtils;

import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayChecker {



    /**
     * Replays only when PayLogManager.issendlog() allows it. Each entry goes to doCheck on its own
     * pool thread, with its saved platform and no callback, so the outcome shows only in the file.
     * flushOld adds flush=1.
     */
    public static void flushLogs(boolean flushOld) {
        JSONArray logs = null;

        try {
            logs = readLogs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (logs == null || logs.length() == 0) {
            return;
        }

        boolean sendlog = PayLogManager.issendlog();

        if(!sendlog){
            return;
        }



        Logger.i("logs.length=="+ logs.length());

        for (int i = 0; i < logs.length(); i++) {
            try {
                JSONObject json = logs.getJSONObject(i);
                Logger.i("logs.i=="+ i);
                Logger.i("logs.json=="+json.toString());

                ThreadPool.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (flushOld) {
                                json.put("flush", 1);
                            }
                            doCheck(json, json.optString("platform"), null);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on a pool thread. The callback gets (true, "") for status 1, (false, msg) for any other
     * status, and (false, "") for an empty reply or any error.
     */
    public static void updateMonthStats(JSONObject params, Action2<Boolean, String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = GPHttp.postString("https://boxapi.gamesvc.example/pay/gom.sbr", "", params);
                    boolean status = false;
                    String msg = "";
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject data = new JSONObject(result);
                        int statusCode = data.optInt("status", 0);
                        if (statusCode == 1) {
                            status = true;
                        } else {
                            msg = data.optString("msg", "");
                        }
                    }
                    if (callback != null) {
                        callback.onResult(status, msg);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(false, "");
                    }
                }
            }
        });

    }

    /**
     * Blocks the caller's thread. status is true only when the reply has status 1 and
     * data.month_status is 1; a status-1 reply without data throws and ends as (false, "").
     */
    public static void doCheckMonthStats(JSONObject params, Action2<Boolean, String> call) {
        boolean status = false;
        String msg = "";
        try {
            if (params == null) {
                params = new JSONObject();
            }

            String ret = GPHttp.postString(GlobalHelper.getUserImpl().getCheckMonthStatsUrl(), "", params);
            if (!TextUtils.isEmpty(ret)) {
                JSONObject json = new JSONObject(ret);
                if (json != null) {
                    int result = json.optInt("status", 0);
                    if (result == 1) {
                        JSONObject data = json.getJSONObject("data");
                        int isOm = data.optInt("month_status");
                        status = isOm == 1;
                    } else {
                        msg = json.optString("msg", "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (call != null) {
            call.onResult(status, msg);
        }
    }

    /**
     * Reports (status, msg) to call on the calling thread. Any non-empty JSON reply, success or
     * not, removes a stored entry, while an empty reply queues the payload for retry.
     */
    public static void doCheck(JSONObject params, String platform, Action2<Boolean, String> call) {
        boolean status = false;
        String msg = "";
        try {
            if (params == null) {
                params = new JSONObject();
            }
            // A positive id marks a payload replayed from the log. The id is stripped before
            // sending and restored only when the entry is written back.
            long id = params.optLong("id", -1);
            if (id > 0) {
                params.remove("id");
            }
            int times = params.optInt("times", 0);

            params.put("platform", platform);


            String ret;

            IUser user = GlobalHelper.getUserImpl();
            // With forceOrder on, apps other than 100100 post to the fixed notifyNew endpoint;
            // otherwise the user's pay check URL is used.
            if (DataCenter.forceOrder()) {
                if (100100 == Utils.getAppId(GlobalHelper.getmCurrentActivity())) {
                    ret = GPHttp.postString(user.getPayCheckUrl(), "", params);
                } else {
                    ret = GPHttp.postString("https://api.gamesvc.example/pay/notifyNew", "", params);
                }

            } else {
                ret = GPHttp.postString(user.getPayCheckUrl(), "", params);
            }

            Logger.e("检测日志: " + id + "/ " + times + ", ret=>" + ret);
            Logger.e("params" + params);

            // A non-empty reply that is not valid JSON throws to the catch below, so a stored
            // entry stays unchanged.
            if (!TextUtils.isEmpty(ret)) {
                JSONObject json = new JSONObject(ret);
                if (json != null) {
                    int result = json.optInt("status", 0);
                    if (result == 1) {
                        status = true;
                    } else {
                        msg = json.optString("msg", "");
                    }
                    if (id > 0) {
                        removeLog(id);
                    }
                }
            } else {
                if (id <= 0) { // 一次性检测
                    writeToFile(params);
                } else {
                    removeLog(id);
                    try {
                        params.put("id", id);
                    } catch (Exception e) {
                    }
                    writeToFile(params);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (call != null) {
            call.onResult(status, msg);
        }
    }

    /**
     * A first failure is stored with times 1, and each failed replay rewrites it with times+1. A
     * failed replay of an entry already at 5 is removed by doCheck and not rewritten here, so an
     * entry is replayed at most five times. New entries get the current milliseconds as id and
     * keep their first create_time.
     */
    private synchronized static void writeToFile(JSONObject json) {
        try {
            int times = json.optInt("times", 0);
            if (times >= 5) {
                Logger.i("发送次数太多, 不在尝试重新请求: " + json);
                return;
            }
            long id = json.optLong("id", -1);
            if (id < 0) {
                id = System.currentTimeMillis();
                json.put("id", id);
            }
            times += 1;
            json.put("times", times);

            if (!json.has("create_time")) {
                json.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }

            String path = getLogPath();
            if (TextUtils.isEmpty(path)) {
                return;
            }

            JSONArray logs = readLogs();
            if (logs == null) {
                logs = new JSONArray();
            }
            logs.put(json);
            FileUtil.writeJSONArray(path, logs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the whole file without entries whose id matches; entries that cannot be read as
     * JSON objects are dropped as well.
     */
    private synchronized static void removeLog(long id) {
        try {
            JSONArray logs = readLogs();
            if (logs == null) {
                return;
            }
            JSONArray newLogs = new JSONArray();
            for (int i = 0; i < logs.length(); i++) {
                try {
                    JSONObject json = logs.getJSONObject(i);
                    if (json.optLong("id") != id) {
                        newLogs.put(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            FileUtil.writeJSONArray(getLogPath(), newLogs);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when there is no current activity or the read fails; callers treat that as an
     * empty log.
     */
    private static JSONArray readLogs() {
        try {
            String path = getLogPath();
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            return FileUtil.readJSONArray(new File(path));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The path depends on the current activity; without one, nothing is read or written.
     */
    private static String getLogPath() {
        Context context = GlobalHelper.getmCurrentActivity();
        if (context == null) {
            return "";
        }

        return context.getFilesDir() + "/checker.log";
    }


}
