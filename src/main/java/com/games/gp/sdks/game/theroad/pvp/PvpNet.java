/*
 * Sends the PVP ranking requests to the server. Each method fills a JSONObject with its fields,
 * posts it through GPHttp.postString to the URL that TheroadUrlConfig gives for that action, and
 * returns the response body. Any exception is printed and turned into an empty string, so callers
 * must treat "" as a failed request.
 */
package com.games.gp.sdks.game.theroad.pvp;

import com.games.gp.sdks.game.theroad.param.TheroadUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

/**
 * PVP排行网络请求接口
 */
public class PvpNet {

    /**
     * 请求指定段位的排行
     */
    public static String getRank(String grade) {

        JSONObject jo = new JSONObject();
        try {
            // The grade string is sent unchanged under the key "grade", and no check is made on
            // its value.
            jo.put("grade", grade);
            String url = TheroadUrlConfig.getUrl_PVPGet();
            return GPHttp.postString(url, "", jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 请求对手列表
     */
    public static String findRivals() {
        // The body is an empty JSON object, so this request carries no fields of its own.
        JSONObject jo = new JSONObject();
        try {
            String url = TheroadUrlConfig.getUrl_PVPFINDRIVAL();
            return GPHttp.postString(url, "", jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 上传对战结果
     */
    public static String uploadRank(String random, String isWin, float score, String rivalId, String fight_data, String lv) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("random", random);
            jo.put("is_win", isWin);
            // The float score is sent as text through string concatenation, so 12.5f becomes
            // "12.5" and 3f becomes "3.0".
            jo.put("score", score + "");
            jo.put("rival_id", rivalId);
            jo.put("fight_data", fight_data);
            jo.put("lv", lv);
            String url = TheroadUrlConfig.getUrl_PVPSETRANK();
            return GPHttp.postString(url, "", jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 请求战报
     */
    public static String getFightReport() {
        JSONObject jo = new JSONObject();
        try {
            String url = TheroadUrlConfig.getUrl_PVPFIGHTDATAFIND();
            return GPHttp.postString(url, "", jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 请求自己的排行信息
     */
    public static String getMyRankInfo() {
        JSONObject jo = new JSONObject();
        try {
            String url = TheroadUrlConfig.getUrl_PVPMYRANKINFO();
            return GPHttp.postString(url, "", jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
