/*
 * Completes a request body before it is posted. getBasicParams first fills app and device fields
 * from the current activity. It then adds the game's stored extraParam JSON. Both steps go through
 * putAbsent, so keys the caller already set are kept. Last, the game's IParam writes its own
 * fields. The same object is changed and returned.
 */
package com.games.gp.sdks.net;

import android.app.Activity;
import android.text.TextUtils;

import com.games.gp.sdks.inf.IParam;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.Utils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * The basic request fields: app id, channel, version and device of the current activity, then the
 * game's extra fields (GPSDK.setBasicParams). Keys already in the request stay as they are, except
 * the game module's params (meta-data gp_game_param), put last.
 */
public class AloneParams {

    public static JSONObject getBasicParams(JSONObject p) {
        // A null request gets a new object, so callers always receive a non-null result.
        if (p == null) {
            p = new JSONObject();
        }
        try {
            Activity act = GlobalHelper.getmCurrentActivity();
            // With no current activity, the four app and device fields are skipped.
            if (act != null) {
                putAbsent(p, "appId", Utils.getAppId(act));
                putAbsent(p, "channel_id", Utils.getChannelId(act));
                putAbsent(p, "version", Utils.getVersionCode(act));
                putAbsent(p, "device", Sysgetter.getAndroidId(act));
            }
            String extra = DataCenter.GetStringFromSp("extraParam", "");
            // For example, an extraParam of {"level":3} adds level unless the request already has
            // it.
            if (!TextUtils.isEmpty(extra)) {
                JSONObject extraJson = new JSONObject(extra);
                Iterator<String> keys = extraJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    putAbsent(p, key, extraJson.get(key));
                }
            }
        } catch (Exception e) {
            // A failure in the block above, such as an unparseable extraParam, stops the remaining
            // fills, but the game params are still applied.
            Logger.printStackTrace(e);
        }
        // The game module's params come last and win over keys already in the request.
        IParam gameParam = GlobalHelper.getGameParam();
        if (gameParam != null) {
            gameParam.fillParam(p);
        }
        return p;
    }

    private static void putAbsent(JSONObject p, String key, Object value) throws Exception {
        if (!p.has(key)) {
            p.put(key, value);
        }
    }
}
