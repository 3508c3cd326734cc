/*
 * Package-private end of the event path. Send and SendJson only write the event name and value to
 * Logger.i, and the charge methods and DoSend have empty bodies.
 */
package com.games.gp.sdks.analysis.firebase;

import android.os.Bundle;

import com.games.gp.sdks.utils.Logger;

class FirebaseAnalystics {
	private static FirebaseAnalystics Instance = new FirebaseAnalystics();
	private FirebaseAnalystics() {
		
	}
	public static void Send(String function,String value) {
		Logger.i("发送Firebase事件: ["+function+", "+value+"]");
	}
	public static void SendJson(String function,String jsonStr) {
		Logger.i("发送Firebase事件: ["+function+", "+jsonStr+"]");
	}
	
	public static void sendViewCharges(String info1,String info2) {
	}
	public static void sendCallCharge(String info1,String info2) {
	}
	
	public static void sendChargeSuccess(String info1,String info2) {
	}

	private void DoSend(Bundle bundle) {
	}
}
