/*
 * Sends the activity requests synchronously and returns the raw response text. Any exception,
 * whether from building the JSON body or from GPHttp.postString, is printed and turned into an
 * empty string, so callers must treat an empty string as failure.
 */
package com.games.gp.sdks.dreamfarm.activity;

import com.games.gp.sdks.dreamfarm.account.AccountUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class ActivityNet {

	public static String getActivity() {
		JSONObject postData = new JSONObject();
		try {
			return GPHttp.postString(AccountUrlConfig.GetActivity(), "", postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static  String check(String ext) {

		JSONObject postData = new JSONObject();
		try {
			postData.put("ext", ext);
			return GPHttp.postString(AccountUrlConfig.GetCheck(), "", postData);
		}catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}


}
