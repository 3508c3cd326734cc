/*
 * Builds JSON requests that carry a fixed ad protocol version and posts them through GPHttp,
 * returning the raw reply text. There are three requests: the server ad configuration, the
 * in-house ad list for a screen orientation, and per-ad result logs. Each method catches
 * exceptions and returns an empty string when the post fails. SendAdResult also returns an empty
 * string when logging is off.
 */
package com.games.gp.sdks.ads.net;

import android.text.TextUtils;

import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.GlobalHelper;

import org.json.JSONObject;

public class ADNet {
	private static ADNet _instance = new ADNet();

	/**
	 * Sent as the adversion field in all three requests, so they always declare the same protocol
	 * version.
	 */
	private String adVersion = "12";

	private ADNet() {

	}

	public static ADNet getInstance() {
		if (_instance == null) {
			_instance = new ADNet();
		}
		return _instance;
	}

	public String LoadServerAdConfig() {
		String result = "";
		try {
			JSONObject params = new JSONObject();
			params.put("adversion", this.adVersion);
			result = GPHttp.postString(GlobalHelper.getUserImpl()
					.getAdUrl(), "", params);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String LoadGMGAd(boolean verticalScreen) {
		String result = "";
		try {
			JSONObject data = new JSONObject();
			data.put("adversion", this.adVersion);
			// Orientation is sent as "1" for vertical and "2" otherwise.
			data.put("screen", verticalScreen ? "1" : "2");

			result = GPHttp.postString(URLConfig.getUrlGmaAd(), "data", data);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String SendAdResult(String type, PushType adtype, int result, String msg, String unit) {

		if (!Constants.isSendLog) {
			return "";
		}
		String reply = "";
		try {
			JSONObject data = new JSONObject();

			data.put("adversion", this.adVersion);
			data.put("token", "");
			data.put("type", type);
			// The ad type's numeric code goes out as text. The int result is sent under site, and
			// the msg text is sent under result.
			data.put("ad_type", "" + adtype.value);
			data.put("result", msg);
			data.put("site", "" + result);

			if (!TextUtils.isEmpty(unit)) {
				data.put("unit", unit);
			}

			reply = GPHttp.postString(LogUrlConfig.URL_LOGGER, "", data);

			return reply;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return reply;
	}
}
