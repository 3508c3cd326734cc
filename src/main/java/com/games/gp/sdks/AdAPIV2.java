/*
 * Static facade for the ad layer. Most methods log their arguments through log and forward the
 * call to AdHelper. checkIsVIP reads a stored preference, and the result-reporting methods push ad
 * outcomes to ADNet or Firebase events. The class itself holds no state.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.ads.AdHelper;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.net.ADNet;
import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

public class AdAPIV2 {

	/**
	 * @param oName 	object name
	 * @param mName		method name
	 */
	public static void getAdConfig(final String oName, final String mName){
		log("getAdConfig>> " + oName + " ||> " + mName);
		AdHelper.getAdConfig(oName, mName);
	}

	public static String getDefaultAdConfig() {
		return AdHelper.getDefaultAdConfig();
	}

	/**
	 * AD  "No VIP"
	 */
	public static boolean checkIsVIP(){
		// True only when the stored "is_ad_vip" int is exactly 1; a missing key reads as 0, so the
		// user counts as non-VIP.
		return DataCenter.GetIntFromSp("is_ad_vip", 0) == 1;
	}
	
	public static void setEventObjName(String eName){
		log("setEventObjName>> " + eName);
		AdHelper.setEventObjName(eName);
	}
	
	public static void LoadAd(final int type,final String m){
		log("LoadAd>> " + type + " ||> " + m);
		AdHelper.LoadAd(type, m);

	}

	public static void ShowAd(final int type,final String bid){
		log("ShowAd>> " + type + " ||> " + bid);
		AdHelper.ShowAd(type, bid);
	}

	public static boolean hasAdType(final String position, int is_custom){
		log("hasAdType>> " + position + " ||> " + is_custom);
		return AdHelper.hasAdType(position, is_custom);
	}

	/**
	 * AD  "Log"
	 */
	public static void sendLTLog(final String ltype, int intEventType,int display_num ,String displayId ,String eventId ){
		// Events tagged "no_advance" are dropped before any network work is queued.
		if(eventId.equals("no_advance")){
			return;
		}

		// The send runs on the shared thread pool, so the caller does not wait on ADNet; a null
		// display id is sent as the text "null".
		ThreadPool.getThreadPool().execute(new Runnable() {
			public void run() {
				String msg = displayId;
				if (msg == null) {
					msg = "null";
				}
				ADNet.getInstance().SendAdResult(ltype, PushType.Parse(intEventType), display_num, msg, eventId);
			}
		});
	}
	/**
	 * AD  "Firebase Log"
	 */
	public static void sendFirebaseLog(final String evt,final String tag){
			FirebaseEventsHelper.SendEvent(evt,tag);
		}

	/**
	 * AD  "Facebook Log"
	 */
	public static void sendFacebookLog(final String evt,final String tag){
	}
			
	public static void log(String info){
		// The logging wrappers above all write under "LUnitySDK_LOG", so filtering on that tag
		// shows their call trace.
		Logger.i("LUnitySDK_LOG", "||>" + info);
	}

	public static boolean isBannerShown(){
		return AdHelper.isBannerShown();
	}

	public static int getBannerHeight(){
		return AdHelper.getBannerHeight();
	}

	public static void hideBanner(){
		AdHelper.hideBanner();
	}
}
