/*
 * Gives the SDK one shared access point for game-service requests and for classifying how the app
 * was launched. Request methods forward unchanged to a single PlanNet that is created on first use
 * and then reused. getLoginType compares the app id, version code and channel id saved at the last
 * classification with the running app's values. Whenever they differ, it stores the new values.
 */
package com.games.gp.sdks.user.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;

public class PlaneBiz {
	/**
	 * getNet fills this lazily, so reach it through getNet rather than reading the field directly.
	 */
	public PlanNet mPlaneNet = null;
	private static PlaneBiz _instance = null;

	private static final int NORMAL_LOGIN_TYPE = 0;	// 正常登录
	private static final int SAME_CHANNELID_UPDATE_TYPE = 1;	// 相同渠道更新包登录
	private static final int DIFFERENT_CHANNELID_UPDATE_TYPE = 2;	// 不同渠道更新包登录
	private static final int FIRST_LOGIN_TYPE = 3;	// 第一次登录

	private PlaneBiz() {

	}

	public static PlaneBiz getInstance() {
		if (_instance == null) {
			_instance = new PlaneBiz();
		}

		return _instance;
	}

	// 获取游戏运营活动
	public String getGameActivityParam() {
		return getNet().getGameActivityParam();
	}

	public String checkGameActivityParam(String status) {
		return getNet().checkGameActivityParam(status);
	}
	
	private PlanNet getNet() {
		if (mPlaneNet == null) {
			mPlaneNet = new PlanNet();
		}

		return mPlaneNet;
	}

	public String getPacksList() {
		return getNet().getPacksList();
	}
	
	public String getCDKey(String cdKey) {
		return getNet().getCDKey(cdKey);
	}
	
	public String uploadRankScore(int score) {
		return getNet().uploadRankScore(score);
	}
	
	public String getRanksData() {
		return getNet().getRanksData();
	}
	
	public String uploadUserRankData() {
		return getNet().uploadUserRankData();
	}

	/**
	 * Returns one of the four type constants, checked in a fixed order: a missing saved value or a
	 * changed app id wins over a channel change, which wins over a version change. Example: saved
	 * 5/"a"/3 against current 5/"a"/4 gives SAME_CHANNELID_UPDATE_TYPE (1).
	 */
	public int getLoginType() {
		int result = NORMAL_LOGIN_TYPE;
		try {
		    Activity activity = GlobalHelper.getmCurrentActivity();
		    SharedPreferences preferences = activity.getSharedPreferences("login_type_file",
                    Context.MODE_PRIVATE);

		    // 从sharedpreferences里面获取值
            final int saveAppId = preferences.getInt("login_appid_key", 0);
            int saveVersionCode = preferences.getInt("login_versioncode_key", 0);
            String saveChannelId = preferences.getString("login_channelid_key", "");


            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            String channelId = Utils.getChannelId(activity);
            int appId = Utils.getAppId(activity);

		    // Zero and the empty string are the read defaults when nothing was saved, so either
		    // one marks a first login, as does an app id different from the saved one.
		    if (saveAppId == 0 || "".equals(saveChannelId) || saveVersionCode == 0 || saveAppId != appId) {
		         result = FIRST_LOGIN_TYPE;
            } else if (!channelId.equals(saveChannelId)) {
		    	result = DIFFERENT_CHANNELID_UPDATE_TYPE;
			} else if (versionCode != saveVersionCode) {
		    	result = SAME_CHANNELID_UPDATE_TYPE;
			} else {
				// When nothing changed, the method returns here, so the saved values are not
				// rewritten.
				return result;
			}
            // 数据入库
            writeSharedPreferences(preferences, appId, versionCode, channelId);
		} catch (Exception e) {
		    // If the activity, preference or package lookup fails before a type is chosen,
		    // NORMAL_LOGIN_TYPE is returned. A failure after the choice still returns the chosen
		    // type.
		    e.printStackTrace();
        }


		return result;
	}

	private void writeSharedPreferences(SharedPreferences preferences, int appId, int versionCode, String channelId) {
        SharedPreferences.Editor localEditor = preferences.edit();
        localEditor.putInt("login_appid_key", appId);
        localEditor.putInt("login_versioncode_key", versionCode);
        localEditor.putString("login_channelid_key", channelId);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// the next getLoginType already sees these values.
		localEditor.apply();
    }
	
	public String getMailList() {
		return getNet().getMailList();
	}
	
	public String delMails(String mailsIDs) {
		return getNet().delMails(mailsIDs);
	}

	public String getArenaList()
	{
		return getNet().getArenaList();
	}

	public String getArenaRival()
	{
		return getNet().getArenaRival();
	}

	public String submitArenaResult(String rival_uid, String is_win, String my_score, String rival_score)
	{
		return getNet().submitArenaResult(rival_uid, is_win, my_score, rival_score);
	}

	public String getNotice(String type) {
		return getNet().getNotice(type);
	}

	public String getHotResConfig(String resVersion) {
		return getNet().getHotResConfig(resVersion);
	}

	public String getPaySum(String start_ts, String end_ts) {
		return getNet().getPaySum(start_ts, end_ts);
	}

	public String versionCheck() {
		return getNet().versionCheck();
	}
}
