/*
 * Holds activity-center entries parsed from a server JSON array and relays them to Unity's
 * SDKLinkUI object. getActData stores the raw array text in a static field and builds
 * ActivityCenter objects. For each entry with a non-empty image URL, it starts an image download
 * and keeps the entry, then sends {status:1, data:[...]} to the registered callback.
 * SetOnGotActivityDataCallback records that callback name and replays the stored array text. This
 * lets Unity receive the data when it registers after the fetch has finished. The single instance
 * is created lazily on first access.
 */
package com.games.gp.sdks.user.activity;

import com.games.gp.sdks.ui.activity.ActivityCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ImageDownloader;
import com.games.gp.sdks.utils.UnityHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCenterBiz {

	/**
	 * Built from the activity GlobalHelper holds when the instance is first created.
	 */
	private ImageDownloader downloader = null;
	private static ActivityCenterBiz instance = null;

	/**
	 * Static, so it outlives any instance and can be replayed when a callback is registered later.
	 */
	private static String activityCentersdatas;

	public ArrayList<ActivityCenter> activityCenters = null;

	public String iconUrl;
	public String iconPath;

	public ActivityCenterBiz() {
		downloader = new ImageDownloader(GlobalHelper.getmCurrentActivity());
	}

	public static ActivityCenterBiz getInstance() {
		if(instance == null) {
			instance = new ActivityCenterBiz();
		}
		return instance;
	}

	public void getActData(JSONArray datas) {
		try {
			// A null or empty array leaves the previous list and stored text in place and sends
			// nothing.
			if(datas != null && datas.length() > 0) {
				activityCentersdatas = datas.toString();
				activityCenters = new ArrayList<ActivityCenter>(datas.length());
				for (int i = 0; i < datas.length(); i++) {
					JSONObject itemJson = datas.getJSONObject(i);
					ActivityCenter ac = new ActivityCenter(itemJson);
					// Entries with an empty image URL are left out of the list but remain in the
					// stored raw text that Unity receives.
					if (!"".equals(ac.getImageUrl())) {
						downloader.getPic(ac.getImageUrl());
						activityCenters.add(ac);
					}
				}

				String message = "";
				try {
					if(activityCentersdatas == null) {
						activityCentersdatas = "";
					}
					JSONObject jo = new JSONObject();
					jo.put("status", 1);
					jo.put("data", new JSONArray(activityCentersdatas));
					message = jo.toString();
					sendMessageToUnity(_OnGotActDataCallbackName, message);
				} catch (Throwable t) {
					sendMessageToUnity(_OnGotActDataCallbackName, "");
				}
			}
		} catch (Exception e) {
			// A parse error part-way through clears the list, but the raw text stored above is
			// kept.
			activityCenters = null;
			e.printStackTrace();
		}
	}

	//OnGotActivityData
	private static String _OnGotActDataCallbackName;

	public static void SetOnGotActivityDataCallback(String callbackName) {
		_OnGotActDataCallbackName = callbackName;

		String message = activityCentersdatas;

		if(message == null) {
			message = "";
		}

		try {
			JSONObject jo = new JSONObject();
			jo.put("status", 1);
			// If the stored text is not a JSON array, the exception leaves message as that text,
			// or "" when nothing was stored.
			jo.put("data", new JSONArray(message));
			message = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}


		if(!"".equals(activityCentersdatas)) {
			sendMessageToUnity(callbackName, message);
		}
	}

	private static void sendMessageToUnity(String callbackName, String msg) {
		UnityHelper.UnitySendMessage("SDKLinkUI", callbackName, msg);
	}
}
