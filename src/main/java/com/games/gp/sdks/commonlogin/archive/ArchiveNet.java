/*
 * Posts cloud archive upload and fetch requests as plain JSON bodies to the archive endpoints and
 * returns the raw reply, or "" if building or sending throws.
 */
package com.games.gp.sdks.commonlogin.archive;

import com.games.gp.sdks.commonlogin.account.AccountUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class ArchiveNet {


    public static String updateArchive(String ext, String arcjson) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ext", ext);
            obj.put("arcs", arcjson);
            // Unlike AccountNet, the body is posted without the AloneParams basic parameters, so
            // it carries only ext and arcs.
            return GPHttp.postString(AccountUrlConfig.getUrl_UploadArchive(), "", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMyArchive(String type, String ext) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("types", type);
            obj.put("ext", ext);
            return GPHttp.postString(AccountUrlConfig.getUrl_getAllArchive(), "", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
