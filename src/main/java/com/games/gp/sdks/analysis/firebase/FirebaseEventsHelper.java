/*
 * Routes analytics events to FirebaseAnalystics, using DataCenter.isFirstGame() as a filter when a
 * caller passes isFirstPlay 1. Plain payloads go to Send and JSON payloads go to SendJson.
 */
package com.games.gp.sdks.analysis.firebase;

import com.games.gp.sdks.utils.DataCenter;

public class FirebaseEventsHelper {

	/**
	 * The player argument is ignored; only function and value are passed on.
	 */
	public static void Send(String function,String value,String player){
		FirebaseAnalystics.Send(function, value);
	}
	public static   void SendEvent(String eventName,String value){
		// Passing 0 means the event is sent whatever the game count.
		sendStreamEvent(eventName, value, 0);
	}
	/**
	 * Only 1 limits sending to the first game; other values always send.
	 */
	public static  void sendStreamEvent(String eventName,String value,int isFirstPlay){
		if (isFirstPlay == 1) {
			if (!DataCenter.isFirstGame()) {
				return;
			}
		}
		FirebaseAnalystics.Send(eventName, value);
	}
	/**
	 * Uses the same gate as sendStreamEvent, but hands the payload on as a JSON string through
	 * SendJson.
	 */
	public static  void sendStreamEventJson(String eventName,String jsonStr,int isFirstPlay){
		if (isFirstPlay == 1) {
			if (!DataCenter.isFirstGame()) {
				return;
			}
		}
		FirebaseAnalystics.SendJson(eventName, jsonStr);
	}
	
	/**
	 * Empty body, so the campaign name is dropped.
	 */
	public static void SendCampaignLog(String campaignName){

	}
	
	public static void sendViewCharges(String info1,String info2) {
		FirebaseAnalystics.sendViewCharges(info1,info2);
	}
	public static void sendCallCharge(String info1,String info2) {
		FirebaseAnalystics.sendCallCharge(info1,info2);
	}
	public static void sendChargeSuccess(String info1,String info2) {
		FirebaseAnalystics.sendChargeSuccess(info1,info2);
	}
}
