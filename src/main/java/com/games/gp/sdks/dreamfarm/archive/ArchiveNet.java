/*
 * Synchronous archive requests. Each builds a JSON body, posts it to its AccountUrlConfig address
 * through GPHttp.postString with an empty second argument, and returns the response text; any
 * exception is printed and mapped to an empty string.
 */
package com.games.gp.sdks.dreamfarm.archive;

import com.games.gp.sdks.dreamfarm.account.AccountUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class ArchiveNet {
    public static String updateArchive(String data) {
        JSONObject postData = new JSONObject();
        try {
            // The archive content goes out as one string under the key data; no structure is
            // imposed here.
            postData.put("data", data);
            return GPHttp.postString(AccountUrlConfig.getUrl_UploadArchive(), "", postData);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMyArchive(String archiveType) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("archive_type", archiveType);
            return GPHttp.postString(AccountUrlConfig.getUrl_getMyArchive(), "", postData);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAllArchives() {
        JSONObject postData = new JSONObject();
        try {
            // The body is an empty JSON object, so the request carries no filter.
            return GPHttp.postString(AccountUrlConfig.getUrl_getAllArchive(), "", postData);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
