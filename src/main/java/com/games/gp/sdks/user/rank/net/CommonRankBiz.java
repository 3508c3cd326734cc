/*
 * Sends PvP and common rank requests to the server and hands back its raw text reply. Every public
 * method names a URL from CommonUrls and passes alternating key/value arguments to post. post
 * turns them into a JSON body, adds the basic params, and posts it. The shared instance holds no
 * state, so calls from different threads do not affect each other.
 */
package com.games.gp.sdks.user.rank.net;

import android.text.TextUtils;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.user.common.CommonUrls;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

/**
 * PvP and common rank requests. Each returns the server reply, or null when there is none (RankAPI
 * then sends nothing).
 */
public class CommonRankBiz {

    private static final CommonRankBiz instance = new CommonRankBiz();

    public static CommonRankBiz getInstance() {
        return instance;
    }

    /**
     * The loop stops when i + 1 reaches the length, so a trailing key with no value is dropped.
     * For example ("type", "a", "start", 3) gives {"type":"a","start":3}. A key that is not a
     * String, a failed request or an empty reply all end in null.
     */
    private static String post(String url, Object... keyValues) {
        try {
            JSONObject body = new JSONObject();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                body.put((String) keyValues[i], keyValues[i + 1]);
            }
            // The body is wrapped by AloneParams.getBasicParams before posting, so the server gets
            // these fields together with the basic request params.
            String reply = GPHttp.postString(url, "", AloneParams.getBasicParams(body));
            return TextUtils.isEmpty(reply) ? null : reply;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return null;
    }

    public String setPvpArchive(String json) {
        return post(CommonUrls.getUrlPvpSetArchive(), "data", json);
    }

    public String getPvpArchive(String json) {
        return post(CommonUrls.getUrlPvpGetArchive(), "data", json);
    }

    public String getPvpRank(String type, int start, int minSize, boolean getOldIndex) {
        // The boolean goes out as the number 1 or 0 under "old_index", not as a JSON true/false.
        return post(CommonUrls.getUrlPvpGetRank(), "type", type, "start", start, "min_size", minSize,
                "old_index", getOldIndex ? 1 : 0);
    }

    public String setPvpRank(String type, float dlt) {
        // The float is widened to double here, so the body holds a Double and not a Float.
        // setRanks and getPvpNearUsers widen their floats the same way.
        return post(CommonUrls.getUrlPvpSetRank(), "type", type, "dlt_score", (double) dlt);
    }

    public String getPvpRival(String type, String fuid) {
        return post(CommonUrls.getUrlPvpFindRival(), "type", type, "fuid", fuid);
    }

    public String getPvpNearUsers(String type, float limit) {
        return post(CommonUrls.getUrlPvpNearUsers(), "type", type, "limit", (double) limit);
    }

    public String setRanks(String key, float score, float ext, String xtra, String exRules) {
        return post(CommonUrls.getUrlSetRanks(), "key", key, "score", (double) score, "ext", (double) ext,
                "xtra", xtra, "ex_rules", exRules);
    }

    public String getRanks(String key, int count, String exRules) {
        return post(CommonUrls.getUrlGetRanks(), "key", key, "count", count, "ex_rules", exRules);
    }

    public String getR100(String code) {
        return post(CommonUrls.getUrlGetR100(), "code", code);
    }

    public String getNearRank(String code, int count) {
        return post(CommonUrls.getUrlGetNearRank(), "code", code, "count", count);
    }

    public String getCommonData(String code, String params) {
        return post(CommonUrls.getUrlGetCommonData(), "code", code, "params", params);
    }

    public String checkCommonFilter(String action, String params) {
        return post(CommonUrls.getUrlCheckCommonFilter(), "action", action, "params", params);
    }
}
