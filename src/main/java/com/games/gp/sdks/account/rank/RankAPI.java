/*
 * Static entry points that take rank, PvP archive and common data requests and forward each one to
 * CommonRankBiz on a newly started thread, so the caller returns at once. Most methods deliver the
 * result string through sendMessageToUnity to the fixed "SDKLinkUI" object, under the given
 * callback name, but only when both the name and the result are non-null. getR100 and getNearRank
 * send to an object and method chosen by the caller, and checkCommonFilterT sends to the
 * callbackName object's "OnResult" method; these three send without any null check. No state is
 * kept between calls, and each thread uses only the parameters it captured.
 */
package com.games.gp.sdks.account.rank;

import com.games.gp.sdks.user.rank.net.CommonRankBiz;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.UnityHelper;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 包含所有Rank的API，本地调用；
 */
public class RankAPI {

    /**
     * Arrays.deepToString renders the varargs as a bracketed list, so ("a", "b") logs as "[a, b]"
     * and a null element appears as "null".
     */
    private static void printLog(String funcName, String... params) {
        Logger.i("call method " + funcName + " and param is " + Arrays.deepToString(params));
    }

    /**
     * Returns early on a null or empty name, so an empty callbackName that passed a caller's null
     * check is still dropped here. Any exception from the Unity bridge is caught and logged, so a
     * failed send does not escape the worker thread's run().
     */
    private static void sendMessageToUnity(String callbackName, String message) {
        try {
            if (callbackName == null || "".equals(callbackName)) {
                Logger.d("callbackName is null");
                return;
            }
            Logger.d("send msg to " + callbackName + " and message is " + message);
            UnityHelper.UnitySendMessage("SDKLinkUI", callbackName, message);
            Logger.d("send finish ");
        } catch (Exception e) {
            Logger.d("send error " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * A null result from setPvpArchive means no callback is sent at all, so the Unity side gets no
     * reply in that case.
     */
    public static void setPvpArchiveT(final String jsonData, final String callbackName) {
        printLog("setArchiveT", jsonData, callbackName);
        Thread th = new Thread() {
            @Override
            public void run() {
                String result = CommonRankBiz.getInstance().setPvpArchive(jsonData);
                if (callbackName != null && result != null) {
                    sendMessageToUnity(callbackName, result);
                }
            }
        };
        th.start();
    }

    public static void getPvpArchiveT(final String jsonData, final String callbackName) {
        printLog("getPvpArchiveT", callbackName);
        Thread th = new Thread() {
            @Override
            public void run() {
                String result = CommonRankBiz.getInstance().getPvpArchive(jsonData);
                if (callbackName != null && result != null) {
                    sendMessageToUnity(callbackName, result);
                }
            }
        };
        th.start();
    }

    /**
     * The "" + value concatenations turn the int, boolean and float arguments into strings only
     * for the log; the biz call receives the raw values.
     */
    public static void getPvpRankT(final String rank_type, final int start, final int minSize, final boolean getOldIndex, final String callbackName) {
        printLog("getPvpRankT", rank_type, "" + start, "" + minSize, "" + getOldIndex, callbackName);
        Thread th = new Thread() {
            @Override
            public void run() {
                String result = CommonRankBiz.getInstance().getPvpRank(rank_type, start, minSize, getOldIndex);
                if (callbackName != null && result != null) {
                    sendMessageToUnity(callbackName, result);
                }
            }
        };
        th.start();
    }

    /**
     * dlt_score is passed to setPvpRank exactly as received, with no rounding or range check here.
     */
    public static void setPvpRankT(final String rank_type, final float dlt_score, final String callbackName) {
        printLog("addPvpScoreT", rank_type, "" + dlt_score, callbackName);
        Thread th = new Thread() {
            @Override
            public void run() {
                String result = CommonRankBiz.getInstance().setPvpRank(rank_type, dlt_score);
                if (callbackName != null && result != null) {
                    sendMessageToUnity(callbackName, result);
                }
            }
        };
        th.start();
    }

    public static void getPvpRivalT(final String rank_type, final String fuid, final String callbackName) {
        printLog("getPvpRivalT", rank_type, fuid, callbackName);
        Thread th = new Thread() {
            @Override
            public void run() {
                String result = CommonRankBiz.getInstance().getPvpRival(rank_type, fuid);
                if (callbackName != null && result != null) {
                    sendMessageToUnity(callbackName, result);
                }
            }
        };
        th.start();
    }

    public static void getPvpNearUsersT(final String rank_type, final float limit, final String callbackName) {
        printLog("getPvpUserListT", rank_type, "" + limit, callbackName);
        Thread th = new Thread() {
            @Override
            public void run() {
                String result = CommonRankBiz.getInstance().getPvpNearUsers(rank_type, limit);
                if (callbackName != null && result != null) {
                    sendMessageToUnity(callbackName, result);
                }
            }
        };
        th.start();
    }

    //              普通rank方法
    public static void setRanksT(final String key, final float score, final float ext, final String exRules, final String callbackName) {
        // Delegates to the six-argument overload with xtra set to the empty string.
        setRanksT(key, score, ext, "", exRules, callbackName);
    }

    public static void setRanksT(final String key, final float score, final float ext, final String xtra, final String exRules, final String callbackName) {
        // xtra is not included in this log line, so two calls that differ only in xtra log
        // identically.
        printLog("setRanksT", key, "" + score, "" + ext, exRules, callbackName);
        Thread th = new Thread() {
            @Override
            public void run() {
                String result = CommonRankBiz.getInstance().setRanks(key, score, ext, xtra, exRules);
                if (callbackName != null && result != null) {
                    sendMessageToUnity(callbackName, result);
                }
            }
        };
        th.start();
    }

    public static void getRanksT(final String key, final int count, final String exRules, final String callbackName) {
        printLog("setRanksT", key, "" + count, exRules, callbackName);
        Thread th = new Thread() {
            @Override
            public void run() {
                // count goes to getRanks unchecked, so zero or negative values reach CommonRankBiz
                // as they are.
                String result = CommonRankBiz.getInstance().getRanks(key, count, exRules);
                if (callbackName != null && result != null) {
                    sendMessageToUnity(callbackName, result);
                }
            }
        };
        th.start();
    }


    /**
     * get R100 rank data and send it to the given Unity object
     *
     * @param rankCode
     * @param ObjectName
     * @param methodName
     */
    public static void getR100(final String rankCode, final String ObjectName, final String methodName) {

        printLog("getR100", rankCode, ObjectName);
        Thread th = new Thread() {
            @Override
            public void run() {
                // Unlike the callback-name methods, the result goes straight to UnityHelper with
                // no null check and no try/catch, so a null result is passed through and an
                // exception ends the thread.
                String result = CommonRankBiz.getInstance().getR100(rankCode);
                UnityHelper.UnitySendMessage(ObjectName, methodName, result);
            }
        };
        th.start();
    }

    /**
     * get current and near ranks data
     *
     * @param rankCode
     * @param count
     * @param objectName
     */
    public static void getNearRank(final String rankCode, final int count, final String objectName, final String methodName) {

        printLog("getNearRank", rankCode, "" + count);
        Thread th = new Thread() {
            @Override
            public void run() {
                // Same delivery path as getR100: caller-chosen object and method, result passed
                // unchecked.
                String result = CommonRankBiz.getInstance().getNearRank(rankCode, count);
                UnityHelper.UnitySendMessage(objectName, methodName, result);
            }
        };
        th.start();
    }

    /**
     * Before delivery the result object gets an "actionCode" field set to code; for example, a
     * result of {"a":1} with code "x" is sent as JSON that holds both "a":1 and "actionCode":"x".
     */
    public static void getCommonDataT(final String code, final String params, final String callbackName) {
        printLog("getCommonDataT", callbackName);
        Thread th = new Thread() {
            @Override
            public void run() {
                String result = CommonRankBiz.getInstance().getCommonData(code, params);
                if (callbackName != null && result != null) {

                    try {
                        JSONObject json = new JSONObject(result);
                        json.put("actionCode", code);
                        result = json.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "";
                    }

                    sendMessageToUnity(callbackName, result);
                }
            }
        };
        th.start();
    }

    public static void checkCommonFilterT(final String action, final String params, final String callbackName) {
        printLog("checkCommonFilterT", callbackName);
        Thread th = new Thread() {
            @Override
            public void run() {
                String result = CommonRankBiz.getInstance().checkCommonFilter(action, params);
                // callbackName is used as the Unity object name here, and the method is always
                // "OnResult".
                UnityHelper.UnitySendMessage(callbackName, "OnResult", result);

            }
        };
        th.start();
    }
}
