/*
 * Static helpers that post game-save requests to the archive endpoints. Each returns the raw
 * response string, or "" when building the JSON or posting throws. No request is wrapped with
 * AloneParams.getBasicParams.
 */
package com.games.gp.sdks.game.theroad.archive;

import com.games.gp.sdks.game.theroad.param.TheroadUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class ArchiveNet {

    /**
     * Sends the caller's save payload as one string under "data". The caller must serialize it
     * first.
     */
    public static String updateArchive(String data) {
        String result = "";
        JSONObject params = new JSONObject();
        try {
            params.put("data", data);
            result = GPHttp.postString(TheroadUrlConfig.getUrl_UploadArchive(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * archive_type selects which of the current user's saves the server returns.
     */
    public static String getMyArchive(String archiveType) {
        String result = "";
        JSONObject params = new JSONObject(); // 创建数据对象
        try {
            params.put("archive_type", archiveType);
            result = GPHttp.postString(TheroadUrlConfig.getUrl_getMyArchive(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches another player's save: rival_id names the player and archive_type the kind of save.
     */
    public static String getRivalArchive(String rival_id, String archive_type) {
        String result = "";
        JSONObject params = new JSONObject(); // 创建数据对象
        try {
            params.put("rival_id", rival_id);
            params.put("archive_type", archive_type);
            result = GPHttp.postString(TheroadUrlConfig.getUrl_getRivalArchive(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
