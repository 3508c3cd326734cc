/*
 * Wraps each game-service request as one blocking call: a method puts its arguments into a
 * JSONObject, posts it with GPHttp.postString to an address from CommonUrls, and returns the reply
 * text unchanged. No state is kept between calls, so the methods can be called in any order. A
 * thrown exception is printed and replaced by a fallback value. That value is an empty string for
 * most requests but null for the mail and rank requests, so callers must handle both.
 */
package com.games.gp.sdks.user.common;

import com.games.gp.sdks.google.GoogleHelper;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

public class PlanNet {
	public String getPacksList() {
		try {
			JSONObject ex = new JSONObject();
			// google_service is sent as the number 1 when GoogleHelper reports Google services,
			// otherwise 0.
			ex.put("google_service", GoogleHelper.isHaveGoogleService() ? 1:0);
			// Only this request passes "param" as the second argument of postString; every other
			// request passes an empty string.
			return GPHttp.postString(CommonUrls.getUrlGetPacksList(), "param", ex);

		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return "";
	}
	
	public String getCDKey(String cdkey){
		try {
			JSONObject ex = new JSONObject();
			ex.put("cdkey", cdkey);
			// The code is posted exactly as given; nothing checks it for null or empty before
			// sending.
			return GPHttp.postString(CommonUrls.getUrlGetCdkeyGoods(), "", ex);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return "";
	}
	
	public String getMailList() {
		try {
			JSONObject ex = new JSONObject();
			return GPHttp.postString(CommonUrls.getUrlGetMailList(), "", ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed mail-list request yields null, unlike the pack and CD-key requests, which yield
		// an empty string.
		return null;
	}
	
	public String delMails(String mailsIDs) {
		try {
			JSONObject ex = new JSONObject();
			// All IDs travel as one string under mailIds, in whatever form the caller built it.
			ex.put("mailIds", mailsIDs);
			return GPHttp.postString(CommonUrls.getUrlDelMail(), "", ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String uploadRankScore(int score) {
		try {
			JSONObject ex = new JSONObject();
			
			// The score is turned into text first, so 42 is posted as "42" rather than as a JSON
			// number.
			ex.put("score", score + "");
			return GPHttp.postString(CommonUrls.getUrlUploadRankScore(), "", ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getRanksData() {
		try {
			// No body is built for this request or the three that follow; null is passed in place
			// of a JSONObject.
			return GPHttp.postString(CommonUrls.getUrlGetRankData(), "", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String uploadUserRankData() {
		try {
			return GPHttp.postString(CommonUrls.getUrlUploadUserRankInfo(), "", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getArenaList() {
		try {
			return GPHttp.postString(CommonUrls.getURL_GET_ARENA_List(), "", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getArenaRival() {
		try {
			return GPHttp.postString(CommonUrls.getURL_GET_ARENA_Rival(), "", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String submitArenaResult(String ex_rival_uid, String ex_is_win, String ex_my_score, String ex_rival_score) {
		try {
			JSONObject ex = new JSONObject();
			// All four values are strings passed through unchanged, so is_win and the scores reach
			// the server in whatever text form the caller chose.
			ex.put("rival_uid", ex_rival_uid);
			ex.put("is_win", ex_is_win);
			ex.put("my_score", ex_my_score);
			ex.put("rival_score", ex_rival_score);
			return GPHttp.postString(CommonUrls.getURL_SUB_ARENA_Result(), "", ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	public String getNotice(String type){
		try {
			JSONObject ex = new JSONObject();
			ex.put("type", type);
			return GPHttp.postString(CommonUrls.getNotice(),"", ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getHotResConfig(String resVersion){
		try {
			JSONObject ex = new JSONObject();
			ex.put("resVersion", resVersion);
			return GPHttp.postString(CommonUrls.getHotResConfig(),"", ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getGameActivityParam(){
		try {
			JSONObject ex = new JSONObject();
			return GPHttp.postString(CommonUrls.getGameActivity(),"", ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String checkGameActivityParam(String status){
		try {
			JSONObject ex = new JSONObject();
			// The status argument is sent under the key ext, not under a key named status.
			ex.put("ext", status);
			return GPHttp.postString(CommonUrls.checkGameActivity(),"", ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getPaySum(String start_ts, String end_ts){
		try {
			JSONObject ex = new JSONObject();
			// Both bounds are sent as the caller's strings; nothing here parses them or checks
			// their order.
			ex.put("start_ts", start_ts);
			ex.put("end_ts", end_ts);
			return GPHttp.postString(CommonUrls.getPayInfo(),"", ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String versionCheck(){
		try {
			JSONObject ex = new JSONObject();
			return GPHttp.postString(CommonUrls.getversioncheck(),"", ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
