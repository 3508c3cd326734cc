/*
 * Sends one gameplay log for LogBiz. The type and the already-serialized data string form the
 * body, AloneParams adds the basic params, and GPHttp.postLog posts the result.
 */
package com.games.gp.sdks.logs;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

public class LogsNetHelper {

    private static final LogsNetHelper instance = new LogsNetHelper();

    public static LogsNetHelper getInstance() {
        return instance;
    }

    /** Posts one gameplay log {type,data}; returns the reply ("" on failure). */
    public String addRechargeLog(String type, String data) {
        try {
            JSONObject body = new JSONObject();
            body.put("type", type);
            body.put("data", data);
            return GPHttp.postLog(LogUrlConfig.URL_ADD_RECHARGE_LOG, AloneParams.getBasicParams(body));
        } catch (Exception e) {
            // Exceptions are logged and reach the caller as an empty reply.
            Logger.printStackTrace(e);
        }
        return "";
    }
}
