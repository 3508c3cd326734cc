package com.games.gp.sdks.analysis.firebase;

import com.games.gp.sdks.utils.DataCenter;

public class FirebaseEventsHelper {

	/**
	 * The player argument is ignored; only function and Info1 are passed on.
	 */
	public static void Send(String function,String Info1,String player){
		FirebaseAnalystics.Send(function, Info1);
	}
	/**
	 * Same as sendStreamEvent with isFirstPlay 0, so it is never filtered by first game.
	 */
	public static   void SendEvent(String Info1,String player){
		sendStreamEvent(Info1, player, 0);
	}
	/**
	 * Info1 is the event name. Only 1 limits sending to the first game; other values always send.
	 */
	public static  void sendStreamEvent(String Info1,String player,int isFirstPlay){
		if (isFirstPlay == 1) {
			if (!DataCenter.isFirstGame()) {
				return;
			}
		}
		FirebaseAnalystics.Send(Info1, player);
	}
	public static  void sendStreamEventJson(String Info1,String jsonStr,int isFirstPlay){
		if (isFirstPlay == 1) {
			if (!DataCenter.isFirstGame()) {
				return;
			}
		}
		FirebaseAnalystics.SendJson(Info1, jsonStr);
	}
	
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
