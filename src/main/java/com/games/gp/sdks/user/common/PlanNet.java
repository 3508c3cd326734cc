package com.games.gp.sdks.user.common;

import com.games.gp.sdks.google.GoogleHelper;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

/**
 * Thin wrappers over GPHttp.postString. Each builds a JSON body and returns the response text.
 * Exceptions are logged and swallowed, and the value returned on failure differs by method. Mail
 * and rank calls return null; all the others return "".
 */
public class PlanNet {
	public String getPacksList() {
		try {
			JSONObject ex = new JSONObject();
			// Google service availability is sent as 1 or 0 rather than as a boolean.
			ex.put("google_service", GoogleHelper.isHaveGoogleService() ? 1:0);
			// This is the only request that passes "param" as the second argument. Every other
			// request here passes "".
			return GPHttp.postString(CommonUrls.getUrlGetPacksList(), "param", ex);

		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return "";
	}
	
	public String getCDKey(String cdkey){
		try {
			String result = "";
			JSONObject ex = new JSONObject();
			ex.put("cdkey", cdkey);
			result = GPHttp.postString(CommonUrls.getUrlGetCdkeyGoods(), "", ex);
			return result;
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return "";
	}
	
	public String getMailList() {
		String result = "";
		try {
			JSONObject ex = new JSONObject();
			result = GPHttp.postString(CommonUrls.getUrlGetMailList(), "", ex);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null rather than "" on failure, so callers must check for null.
		return null;
	}
	
	public String delMails(String mailsIDs) {
		String result = "";
		try {
			JSONObject ex = new JSONObject();
			ex.put("mailIds", mailsIDs);
			result = GPHttp.postString(CommonUrls.getUrlDelMail(), "", ex);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String uploadRankScore(int score) {
		String result = "";
		try {
			JSONObject ex = new JSONObject();
			
			// The score is sent as a string, so 120 goes out as "120".
			ex.put("score", score + "");
			result = GPHttp.postString(CommonUrls.getUrlUploadRankScore(), "", ex);
			return result;			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getRanksData() {
		String result = "";
		try {
			// No body object is built here, and null is passed instead.
			result = GPHttp.postString(CommonUrls.getUrlGetRankData(), "", null);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String uploadUserRankData() {
		String result = "";
		try {
			result = GPHttp.postString(CommonUrls.getUrlUploadUserRankInfo(), "", null);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getArenaList() {
		String result = "";
		try {
			result = GPHttp.postString(CommonUrls.getURL_GET_ARENA_List(), "", null);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getArenaRival() {
		String result = "";
		try {
			result = GPHttp.postString(CommonUrls.getURL_GET_ARENA_Rival(), "", null);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String submitArenaResult(String ex_rival_uid, String ex_is_win, String ex_my_score, String ex_rival_score) {
		String result = "";
		try {
			JSONObject ex = new JSONObject();
			ex.put("rival_uid", ex_rival_uid);
			ex.put("is_win", ex_is_win);
			ex.put("my_score", ex_my_score);
			ex.put("rival_score", ex_rival_score);
			result = GPHttp.postString(CommonUrls.getURL_SUB_ARENA_Result(), "", ex);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	public String getNotice(String type){
		String result = "";
		try {
			JSONObject ex = new JSONObject();
			ex.put("type", type);
			result = GPHttp.postString(CommonUrls.getNotice(),"", ex);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getHotResConfig(String resVersion){
		String result = "";
		try {
			JSONObject ex = new JSONObject();
			ex.put("resVersion", resVersion);
			result = GPHttp.postString(CommonUrls.getHotResConfig(),"", ex);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getGameActivityParam(){
		String result = "";
		try {
			JSONObject ex = new JSONObject();
			result = GPHttp.postString(CommonUrls.getGameActivity(),"", ex);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String checkGameActivityParam(String status){
		String result = "";
		try {
			JSONObject ex = new JSONObject();
			ex.put("ext", status);
			result = GPHttp.postString(CommonUrls.checkGameActivity(),"", ex);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getPaySum(String start_ts, String end_ts){
		String result = "";
		try {
			JSONObject ex = new JSONObject();
			ex.put("start_ts", start_ts);
			ex.put("end_ts", end_ts);
			result = GPHttp.postString(CommonUrls.getPayInfo(),"", ex);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String versionCheck(){
		String result = "";
		try {
			JSONObject ex = new JSONObject();
			result = GPHttp.postString(CommonUrls.getversioncheck(),"", ex);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
