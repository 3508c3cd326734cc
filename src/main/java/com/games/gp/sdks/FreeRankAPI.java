/*
 * Sends leaderboard requests. Each method builds a JSON body and wraps a GPHttp.postString call to
 * an ICFreeUrl endpoint in an Executor. It then hands that executor, with the two callback
 * strings, to the inherited execute. doLogic returns the raw response text, or an empty string
 * when building or posting throws. submitScore and increaseScore send the same fields (type,
 * score, ext, time, nonce) and differ only in endpoint.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.freerank.ICFreeUrl;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.BaseApi;

import org.json.JSONObject;

public class FreeRankAPI extends BaseApi {

    public static void getConfig(String callback, String errorCallback) {
        FreeRankAPI.execute(new Executor() {
            @Override
            public String doLogic() {
                // Starts empty, so a failed post returns "" rather than null.
                String result = "";
                try {
                    // The config request carries an empty JSON object as its body.
                    JSONObject jobj = new JSONObject();
                    result = GPHttp.postString(ICFreeUrl.URL_ICFREE_GETCONF, jobj);
                }catch (Exception ex) {
                    // Only this method prints the failure; the other methods return "" silently.
                    ex.printStackTrace();
                }
                return result;
            }
        }, callback, errorCallback);
    }

    public static void getRanksT(String rankId, int start, int limit, String callback, String errorCallback) {
        FreeRankAPI.execute(new Executor() {
            @Override
            public String doLogic() {
                String result = "";
                try {
                    JSONObject jobj = new JSONObject();
                    // rankId goes under the key "type" in every request of this class; start and
                    // limit are sent as given, with no range check.
                    jobj.put("type", rankId);
                    jobj.put("start", start);
                    jobj.put("limit", limit);
                    result = GPHttp.postString(ICFreeUrl.URL_ICFREE_GETRANK, jobj);

                }catch (Exception ex) {
                }
                return result;
            }
        }, callback, errorCallback);
    }

    public static void getNearRank(String rankId, int nearNum, String callback, String errorCallback) {
        FreeRankAPI.execute(new Executor() {
            @Override
            public String doLogic() {
                String result = "";
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("type", rankId);
                    // nearNum is sent as "near_num" without validation.
                    jobj.put("near_num", nearNum);
                    result = GPHttp.postString(ICFreeUrl.URL_ICFREE_GETNEARRANK, jobj);
                }catch (Exception ex) {
                }
                return result;
            }
        }, callback, errorCallback);
    }

    public static void submitScore(String rankId, int score, String ext, long time, String nonce,
                                   String callback, String errorCallback) {
        FreeRankAPI.execute(new Executor() {
            @Override
            public String doLogic() {
                String result = "";
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("type", rankId);
                    jobj.put("score", score);
                    // JSONObject.put with a null value removes the key, so a null ext leaves "ext"
                    // out of the body.
                    jobj.put("ext", ext);
                    jobj.put("time", time);
                    // time and nonce are sent as given; this class neither generates nor checks
                    // them.
                    jobj.put("nonce", nonce);
                    result = GPHttp.postString(ICFreeUrl.URL_ICFREE_SUBMITSCORE, jobj);
                }catch (Exception ex) {
                }
                return result;
            }
        }, callback, errorCallback);
    }

    public static void increaseScore(String rankId, int score, String ext, long time, String nonce,
                                     String callback, String errorCallback) {
        FreeRankAPI.execute(new Executor() {
            @Override
            public String doLogic() {
                String result = "";
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("type", rankId);
                    jobj.put("score", score);
                    jobj.put("ext", ext);
                    jobj.put("time", time);
                    jobj.put("nonce", nonce);
                    // Same body as submitScore; only the endpoint differs.
                    result = GPHttp.postString(ICFreeUrl.URL_ICFREE_INCREASESCORE, jobj);
                }catch (Exception ex) {
                }
                return result;
            }
        }, callback, errorCallback);
    }
}
