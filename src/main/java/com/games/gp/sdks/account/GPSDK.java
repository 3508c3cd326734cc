/*
 * Static entry points that the Unity game calls into; it hands the work to the IUser
 * implementation held by GlobalHelper and to the Facebook, Firebase, Google, push and activity
 * helpers. initAPI must run first: it records the orientation and registers the Unity-facing
 * callback with the user implementation before any login or parameter request starts. Most
 * server-backed calls start a new Thread for the blocking request and pass the returned string
 * back through UnitySendMessage(object, method, result), so results always arrive asynchronously.
 * State shared across calls is limited to the one-time ad-page flag, the orientation flag, the
 * cached help/about text and a per-Activity Handler map.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.assigntime.AssignTime;
import com.games.gp.sdks.data.ActivityData;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.google.GoogleHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.inf.SDKCallbackInf;
import com.games.gp.sdks.logs.LogCache;
import com.games.gp.sdks.net.ParamUtils;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.screen.adapter.ScreenManager;
import com.games.gp.sdks.ui.ComplaintDialog;
import com.games.gp.sdks.ui.TipsDialog;
import com.games.gp.sdks.ui.UIHelper;
import com.games.gp.sdks.user.ActivityHelper;
import com.games.gp.sdks.user.Funs;
import com.games.gp.sdks.user.PushHelper;
import com.games.gp.sdks.user.common.PlaneBiz;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.PermissionUtils;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class GPSDK {

	/**
	 * Lets getAdPage issue its request at most once per process. The flag is set before the
	 * network check, so a first call made while offline uses up the single attempt.
	 */
	private static boolean hasRequestedAdPage = false;
	/**
	 * Written only by initAPI in this class. It is public so that other classes can read the
	 * orientation that the game passed in.
	 */
	public static boolean staIshorizontal = false;

	/**
	 * Cache for gethelpstr. An empty value means "not loaded yet", so a section that parses to
	 * empty text is parsed again on every call.
	 */
	private static String helpstr = "";

	/**
	 * Cache for getaboutstr, with the same rule: an empty value means the text is parsed again on
	 * the next call.
	 */
	private static String aboutstr = "";
	/**
	 * Holds one main-looper Handler per Activity. getHandler creates each one on first request and
	 * returns the same instance for later calls with that Activity.
	 */
	private static final HashMap<Activity, Handler> handlers = new HashMap<Activity, Handler>();
	/**
	 * The only message code that getHandler's handler acts on: it shows msg.obj.toString() as a
	 * long toast.
	 */
	public static final int MSG_SHOW_TOAST = 100;
	private static final int MSG_SHOW_INIT_AD = 8;

	/**
	 * Looked up on every call instead of being cached, so each method uses whatever implementation
	 * GlobalHelper holds at that moment.
	 */
	private static IUser getUserImpl() {
		return GlobalHelper.getUserImpl();
	}

	/**
	 * Unity adapter overload. It builds an SDKCallbackInf that forwards each event as a
	 * UnitySendMessage to the object named infImplName and answers data queries through getler. An
	 * empty infImplName makes every event a no-op. A null getler makes the queries return "" or
	 * null.
	 */
	public static void initAPI(Activity context, boolean ishorizontal,
			final SDKGetterInf getler, final String infImplName) {
		final SDKCallbackInf sdkCallback = new SDKCallbackInf() {

			public void onMailCountChanged(int count) {
				if (TextUtils.isEmpty(infImplName)) {
					return;
				}
				// UnitySendMessage carries only strings, so the count is sent in decimal form; for
				// example, 3 becomes "3".
				UnityHelper
						.UnitySendMessage(infImplName,
								"onMailCountChanged", count + "");
			}

			@Override
			public void giveUserReward(String data) {
				if (TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnityHelper.UnitySendMessage(infImplName,
						"giveUserReward", data);
			}

			@Override
			public void reduceUserItems(String data) {
				if (TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnityHelper.UnitySendMessage(infImplName,
						"reduceUserItems", data);
			}

			@Override
			public void commonMethod(String method, String param) {
				if (TextUtils.isEmpty(infImplName)) {
					return;
				}
				// Method and param are packed into one JSON object, such as
				// {"method":"m","param":"p"}, so that a single Unity entry point receives both. If
				// put throws, the trace is printed and the partly filled object is sent anyway.
				JSONObject json = new JSONObject();
				try {
					json.put("method", method);
					json.put("param", param);
				} catch (Exception e) {
					e.printStackTrace();
				}

				UnityHelper.UnitySendMessage(infImplName,
						"commonMethod", json.toString());
			}

			@Override
			public void onGotPackListData(String data) {
				if (TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnityHelper.UnitySendMessage(infImplName,
						"onGotPackListData", data);
			}

			@Override
			public void onGotCDKey(String rewardId) {
				if (TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnityHelper.UnitySendMessage(infImplName,
						"onGotCDKey", rewardId);
			}

			@Override
			public void jumpPage(String type) {
				if (TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnityHelper.UnitySendMessage(infImplName, "jumpPage",
						type);
			}

			public String getUserData() {
				if (getler == null)
					return "";
				return getler.getUserData();
			}

			@Override
			public ActivityData GetActivityNeedData() {
				if (getler == null) {
					return null;
				}
				return getler.GetActivityNeedData();
			}

			@Override
			public String GetActivityNeedDataJson() {
				if (getler == null) {
					return "";
				}
				return getler.GetActivityNeedDataJson();
			}

			@Override
			public void UseUIMode(int mode) {
				if (TextUtils.isEmpty(infImplName)) {
					return;
				}
				// The mode is sent as its decimal string, in the same way as the mail count.
				UnityHelper.UnitySendMessage(infImplName,
						"UseUIMode", mode + "");
			}
		};

		initAPI(context, ishorizontal, sdkCallback);
	}

	public static void initAPI(Activity context, boolean ishorizontal,
							   SDKCallbackInf sdkCallback) {

		Log.e("Unity", "initAPI " + ishorizontal);
		staIshorizontal = ishorizontal;
		// The callback is registered here, before the login thread or the param fetch starts,
		// because both of those can fire events through it.
		getUserImpl().doInit(sdkCallback);
		int appId = getAppId();

		// For these app ids, only getAllParam runs, on a pool thread. The login flow, the ad page
		// and the Facebook login UI are skipped. Every other app id goes through doLoginLogic, and
		// the ad page and login UI run only once that completes.
		if (appId == 160135 || appId == 160194 || appId == 160196
				|| appId == 160198 || appId == 160201 || appId == 160200
				|| appId == 16000) {
			ThreadPool.getThreadPool().execute(new Runnable() {
				public void run() {

					getUserImpl().getAllParam();

				}
			});
		} else {
			doLoginLogic(new Action<Boolean>() {
				@Override
				public void onResult(Boolean value) {
					// This runs on the login thread, not the UI thread. The catch keeps a failure
					// in the ad page or the Facebook UI from ending that thread with an uncaught
					// exception.
					try {
						getAdPage();
						FacebookHelper.loginUi();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}

		// Payment setup and the param request start right away on the calling thread. They do not
		// wait for the login thread, so they run alongside it.
		Payment.InitPay(context);
		getPacksList();
		/// 处理后台时间分配buff
		AssignTime.handleAssignTiem();
	}

	/**
	 * userLogin runs on a new thread. If the implementation forces login and the login fails, a
	 * "Login fail" dialog is posted to the UI thread and this thread ends without calling back.
	 * Its Retry button runs doLoginLogic again with the same callback, so the callback fires only
	 * after a later success.
	 */
	private static void doLoginLogic(final Action<Boolean> callback) {
		new Thread() {
			public void run() {
				IUser userImpl = getUserImpl();
				if (userImpl != null) {
					boolean loginSucess = userImpl.userLogin();
					if (userImpl.forceLogin() && !loginSucess) {
						GlobalHelper.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								TipsDialog.show(
										GlobalHelper.getmCurrentActivity(),
										"Login fail", "Retry",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												doLoginLogic(callback);
											}
										});
							}
						});
						return;
					}
				}
				// The value passed is always true. When the implementation is null, or login is
				// not forced, the callback runs even if userLogin returned false.
				if (callback != null)
					callback.onResult(true);
			}
		}.start();
	}

	public static int getAppId() {
		return Utils.getAppId(GlobalHelper.getmCurrentActivity());
	}

	public static String getNickName() {
		Logger.i("getNickNameT()");
		return GlobalHelper.getGameUser().getNickName();
	}

	/**
	 * userId is not passed on. Only the nickname is sent, and the result goes to the SDKLinkUI
	 * object's updateNicknameFunc method.
	 */
	public static void updateUserInfo(String userId, String nickname,
			final String updateNicknameFunc) {
		updateNickname(nickname, "SDKLinkUI", updateNicknameFunc);
	}

	public static void updateNickname(String nickName, final String SDKLinkUI,
			final String updateNicknameFunc) {
		Logger.i("updateNickname");
		final String nickname = nickName;
		new Thread() {
			public void run() {
				// The blocking server call runs off the caller's thread. The first argument is
				// always "", and the returned string is forwarded to Unity unchanged.
				String result = GlobalHelper.getGameUser().updateUserInfo("",
						nickname);
				UnityHelper.UnitySendMessage(SDKLinkUI, updateNicknameFunc,
						result);
			}
		}.start();

	}

	public static String getChannelId() {
		return Utils.getChannelId(GlobalHelper.getmCurrentActivity());
	}

	public static String getUid() {
		return GlobalHelper.getGameUser().getUserId();
	}

	/**
	 * Differs from getCDKeyWithCallback only in passing true and in discarding the string that
	 * getCDKey returns.
	 */
	public static void getCDKey(String extern) {
		Logger.i("getCDKeyT cdkey=" + extern);
		final String cdkey = extern;
		new Thread() {
			public void run() {
				getUserImpl().getCDKey(cdkey, true);
			}
		}.start();
	}

	public static void getCDKeyWithCallback(String extern,
			final String callbackObjectName) {
		Logger.i("getCDKeyWithCallback cdkey=" + extern);
		final String cdkey = extern;
		new Thread() {
			public void run() {
				// Passes false, and the result is delivered to callbackObjectName's fixed
				// "OnResult" method.
				String result = getUserImpl().getCDKey(cdkey, false);
				UnityHelper.UnitySendMessage(callbackObjectName, "OnResult",
						result);
			}
		}.start();
	}

	/**
	 * The network check runs on the caller's thread. The request itself is posted to the UI
	 * thread, where it is skipped if no user implementation is set by then.
	 */
	public static void getAdPage() {
		if (hasRequestedAdPage)
			return;
		hasRequestedAdPage = true;

		Logger.i("getAdPage()");
		if (!Sysgetter.isNetWorking()) {
			Logger.i("GameAd no net");
		} else {
			GlobalHelper.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (getUserImpl() == null)
						return;
					getUserImpl().getAdPage();
				}
			});
		}
	}

	/**
	 * Runs synchronously on the caller's thread, unlike the threaded methods around it.
	 */
	public static boolean getActivityPage() {
		return getUserImpl().getActivityPage();
	}

	private static void getPacksList() {
		Logger.i("getPacksList");
		// The callback is null, so nothing in this class waits for the response or receives it.
		ParamUtils.requestParamConfig(null);

	}

	/**
	 * This method and the two rank methods below always send their result to the Unity object
	 * "SDKLinkUI". Only the method name comes from the caller.
	 */
	public static void uploadRankScoreT(final int score,
			final String uploadRankScoreFunc) {
		Logger.i("uploadRankScoreT:" + score + " , " + uploadRankScoreFunc);
		new Thread() {
			public void run() {
				String result = getUserImpl().uploadRankScore(score);
				Logger.i("uploadRankScoreT result:" + result);
				UnityHelper.UnitySendMessage("SDKLinkUI", uploadRankScoreFunc,
						result);
			}
		}.start();
	}

	public static void getRanksDataT(final String getRanksDataFunc) {
		Logger.i("getRanksDataT:" + getRanksDataFunc);
		new Thread() {
			public void run() {
				String result = getUserImpl().getRanksData();
				Logger.i("getRanksDataT result:" + result);

				UnityHelper.UnitySendMessage("SDKLinkUI", getRanksDataFunc,
						result);
			}
		}.start();
	}

	public static void uploadUserRankDataT(final String uploadUserRankDataFunc) {
		Logger.i("uploadUserRankDataT:" + uploadUserRankDataFunc);
		new Thread() {
			public void run() {
				String result = getUserImpl().uploadUserRankData();
				Logger.i("uploadUserRankDataT result:" + result);
				UnityHelper.UnitySendMessage("SDKLinkUI",
						uploadUserRankDataFunc, result);
			}
		}.start();
	}


	/**
	 * Opens the account-cancellation web dialog. With no stored account_id it sends account_type
	 * "0". With a stored id such as "abc" it sends account_type "1" and account_id "abc". The
	 * page's result is routed to objectname.method, and the dialog's button flag is always true.
	 */
	public static void AccountLogout(String objectname, String method) {
		 String storedAccountId = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_id", "");
		 String needtype = "";
		 Map<String, String> params = new HashMap();
		 Logger.i("appId=" + getAppId());

		 if (TextUtils.isEmpty(storedAccountId)) {
			needtype = "0";
			params.put("account_type", needtype);
		 } else {
			needtype = "1";
			params.put("account_type", needtype);
		 	String accountid = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_id", "");
		 	params.put("account_id", accountid);
		 }

		 String url = "https://gameh5.example/?m=Home&c=Web&a=accountCancellation";
		 Logger.i("url=" + url);
		 UIHelper.openWebUrlDialog(url, params, new Bundle(), true, objectname, method);

	}

	/**
	 * A "data" entry is added only when data is non-empty, so a null or "" value sends an empty
	 * parameter map.
	 */
	public static void showH5Page(String url, boolean isshowButton, String data, final String objectname,
								  final String method) {

		Logger.i("showH5Page", "url =" + url + ",isshowButton=" + isshowButton + ",data =" + data);
		Map<String, String> params = new HashMap();

		if (!TextUtils.isEmpty(data)) {
			params.put("data", data);
		}
		UIHelper.openWebUrlDialog(url, params, new Bundle(), isshowButton, objectname, method);
	}

	/**
	 * Runs on the caller's thread. The update callback goes to the implementation, which decides
	 * when to invoke it.
	 */
	public static void showMailDialog(Action<Boolean> updateMailCountCallback) {
		getUserImpl().showMailDialog(updateMailCountCallback);
	}

	public static int getNeverReadMailNum() {
		Logger.i("getNeverReadMailNum");
		return getUserImpl().getNeverReadMailNum();
	}

	/**
	 * Here "callback" is the name of the Unity object, and the result always goes to its
	 * "OnResult" method.
	 */
	public static void getAllMailListT(final String callback) {
		new Thread() {
			public void run() {
				String result = getUserImpl().getMailList();
				UnityHelper.UnitySendMessage(callback, "OnResult", result);
			}
		}.start();
	}

	public static void delMails(final String mails, String objectName,
			String method) {
		final String callbackObject = objectName;
		final String callbackMethod = method;
		new Thread() {
			public void run() {
				// The mails string is passed to delMail as given; this method does no parsing.
				String result = getUserImpl().delMail(mails);
				UnityHelper.UnitySendMessage(callbackObject, callbackMethod,
						result);
			}
		}.start();
	}

	public static void showToastT(String toast) {
		Logger.i("showToastT " + toast);
		GlobalHelper.showToast(toast);
	}

	/**
	 * The toast is shown only when the test-log package named below is installed on the device.
	 * Otherwise the call is dropped silently.
	 */
	public static void showTestToast(String toast) {
		if (!Utils.isInstall(GlobalHelper.getmCurrentActivity(),
				"com.joym.log.test")) {
			return;
		}
		showToastT(toast);
	}

	public static void showDialog(String verFoce) {
		Utils.showTipsDialog(verFoce);
	}

	/**
	 * Nothing is sent while offline or for any type containing "addIosLog". Otherwise an UrlCheck
	 * event is logged with the code as text; for example, 404 becomes "404".
	 */
	public static void sendUrlLog(String type, int responseCode) {

		if (!Sysgetter.isNetWorking()) {
			return;
		}

		if (type.contains("addIosLog")) {
			return;
		}

		FirebaseEventsHelper.Send("UrlCheck", type, responseCode + "");
	}

	public static void jumpToFBPage(String url) {
		// For a group link, a flag is set on SDKMainActivity and a JoinFBGrop "Jump" event is
		// logged before opening. Every other URL is only opened.
		if (url.contains("/groups/")) {
			SDKMainActivity.isJumpToFBGroup = true;
			FirebaseEventsHelper.SendEvent("JoinFBGrop", "Jump");
		}
		FacebookHelper.jumpToFBPage(url);
	}

	public static boolean isInstallFB() {
		return Utils.isInstallFB();
	}

	public static void sendGameRequest(final String objectname, String message) {
		FacebookHelper.sendGameRequest(message, new Action2<Boolean, String>() {
			@Override
			public void onResult(Boolean success, String error) {
				// Unity receives "1" on success and "0" otherwise. The error text is ignored.
				if (success) {
					UnityHelper.UnitySendMessage(objectname, "OnResult", "1");
				} else {
					UnityHelper.UnitySendMessage(objectname, "OnResult", "0");
				}
			}
		});
	}

	public static void sendJoinGroupPageShow() {
		FirebaseEventsHelper.SendEvent("JoinFBGrop", "Show");
	}

	/**
	 * Unity receives "1" on success and "0" otherwise. On failure, the error text is logged as the
	 * event value. Sharing starts only when useChannelImpl is false.
	 */
	public static void shareFBWithCallback(final String objectname, boolean useChannelImpl, String message) {
		final Action2<Boolean, String> callback = new Action2<Boolean, String>() {
			@Override
			public void onResult(Boolean success, String error) {
				if (success) {
					UnityHelper.UnitySendMessage(objectname, "OnResult", "1");
					FirebaseEventsHelper.SendEvent("fb_share", "success");
				} else {
					UnityHelper.UnitySendMessage(objectname, "OnResult", "0");
					FirebaseEventsHelper.SendEvent("fb_share", error);

				}
			}
		};
		if (!useChannelImpl) {
			FacebookHelper.share(message, callback);

		}
	}

	/**
	 * LogCache.flush is called on the calling thread before the exit is posted. System.exit(0)
	 * then ends the process from the UI thread.
	 */
	public static void exitGame() {
		Logger.i("exitGame");
		LogCache.flush();
		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				System.exit(0);
			}
		});
	}

	/**
	 * Reads the whole "helpabout" asset as UTF-8. The buffer is sized from available() and filled
	 * by one read. Any Throwable is printed and null is returned.
	 */
	private static String gethelpabout() {
		try (InputStream inputStream = GlobalHelper.getmCurrentActivity().getAssets()
					.open("helpabout")) {
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			return new String(buffer, "UTF-8");

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the text between "help=" and the first "about". Each gethelpabout call re-reads the
	 * asset, so an uncached call reads it three times. Example: for the text "help=Tap to
	 * play\nabout=v1\nend", helpstart is 0, "about" is at 17, and substring(5, 17) gives "Tap to
	 * play\n".
	 */
	public static String gethelpstr() {
		if (!TextUtils.isEmpty(helpstr)) {
			return helpstr;
		}

		int helpstart = gethelpabout().indexOf("help=");

		int helpend = gethelpabout().indexOf("about");
		helpstr = gethelpabout().substring(helpstart + 5, helpend);

		return helpstr;
		
	}

	public static String getaboutstr() {
		if (!TextUtils.isEmpty(aboutstr)) {
			return aboutstr;
		}

		// Returns the text from just after "about=" up to the first "end". With the same example
		// text, "about=" is at 17, so the result is substring(23, 26), which is "v1\n".
		int aboutstart = gethelpabout().indexOf("about=");
		int aboutend = gethelpabout().indexOf("end");
		 aboutstr = gethelpabout().substring(aboutstart + 6, aboutend);
		return aboutstr;
	}


	public static void showActivityDialog() {

		// The persisted complaint counter is incremented and the event is logged on the caller's
		// thread. Only the dialog itself is posted to the UI thread, so the count goes up before
		// the dialog appears.
		int times = DataCenter.GetIntFromSp("_complaint_times", 0);
		FirebaseEventsHelper.SendEvent("GP_COMMONT_Complaint", "");
		DataCenter.SetIntToSp("_complaint_times", times + 1);

		GlobalHelper.runOnUIThread(new Runnable() {

			@Override
			public void run() {
				ComplaintDialog dialog = new ComplaintDialog(GlobalHelper.getmCurrentActivity());
				dialog.show();
			}
		});
	}

	public static void jumpToGP() {
		AppLog.reportSDKEvents("_appstore", "1");
		String channel = Utils.getChannelId(GlobalHelper.getmCurrentActivity());
		

		if ("9000005".equals(channel)) {
			Logger.i("jumpTo Rustore call");
			Utils.jumpToRustoreAPP();
		} else if ("0002840".equals(channel)) {
			Logger.i("jumpTo Samsung call");
			Utils.jumpToSamsungAPP();
		} else {
			Logger.i("jumpToGP call");
			Uri uri = Uri.parse("market://details?id=" + GlobalHelper.getmCurrentActivity().getPackageName());
			Utils.startIntent(GlobalHelper.getmCurrentActivity(), uri, "com.android.vending");
		}

	}

	/**
	 * Uses the same channel routing but reports _appstore "2". For other channels it runs the
	 * Google review flow.
	 */
	public static void showGoogleReviewPage() {
		AppLog.reportSDKEvents("_appstore", "2");
		String channel = Utils.getChannelId(GlobalHelper.getmCurrentActivity());
		if ("9000005".equals(channel)) {
			Logger.i("jumpTo Rustore call");
			Utils.jumpToRustoreAPP();
		} else if ("0002840".equals(channel)) {
			Logger.i("jumpTo Samsung call");
			Utils.jumpToSamsungAPP();
		} else {
			Logger.i("jumpTo GoogleReviewPage call");
			GoogleHelper.showGoogleReviewPage(new Action<Boolean>() {
				@Override
				public void onResult(Boolean success) {
					// Only a successful review flow logs GP_COMMNOT_JumpGp and raises the
					// persisted _goto_gp_times count, for example from 2 to 3.
					if (success) {
						int times = DataCenter.GetIntFromSp("_goto_gp_times", 0);

						FirebaseEventsHelper.SendEvent("GP_COMMNOT_JumpGp", "");

						DataCenter.SetIntToSp("_goto_gp_times", times + 1);
					}
				}
			});
		}
	}

	/**
	 * Unlike showGoogleReviewPage, this logs GP_COMMNOT_JumpGp every time, before the jump,
	 * whatever the outcome.
	 */
	public static void jumpToGPUpdate() {
		FirebaseEventsHelper.SendEvent("GP_COMMNOT_JumpGp", "");
		Utils.jumpToGPAppDetailPage();
	}

	/**
	 * This and the next three getters pass the key and the caller's default straight to
	 * FirebaseHelper.
	 */
	public static String getRemoteStringParam(String keyName, String defValue) {
		return FirebaseHelper.getRemoteStringParam(keyName, defValue);
	}

	public static boolean getRemoteBooleanParam(String keyName, boolean defValue) {
		return FirebaseHelper.getRemoteBooleanParam(keyName, defValue);
	}

	public static long getRemoteLongParam(String keyName, long defValue) {
		return FirebaseHelper.getRemoteLongParam(keyName, defValue);
	}
	

	public static double getRemoteDoubleParam(String keyName, double defValue) {
		return FirebaseHelper.getRemoteDoubleParam(keyName, defValue);
	}

	public static void getDynamicChargeConfig(final String callbackObject) {
		
	}
        
	public static void sendFBEvent(String eventName, String value) {

	}

	public static void sendFBValueEvent(String eventname, double value) {

	}
        

	/**
	 * Locale.getCountry returns "" when the default locale has no region, so callers can receive
	 * an empty code.
	 */
	public static String getCountryCode(){
		Locale locale = Locale.getDefault();
		Log.i("Unity","IPlat getCountryCode: " + locale.getCountry());
		return locale.getCountry();
	}

	public static void showTipsDialog(String forceString) {
		// Below API level 11 nothing is shown; this uses the two-argument AlertDialog.Builder with
		// a theme.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			return;
		}
		// Unity calls arrive on the game's thread: the dialog is built and shown on the UI thread.
		GlobalHelper.runOnUIThread(() -> {
		AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity(),
				android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		builder.setTitle("Tips");
		builder.setMessage(forceString);
		builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dg = builder.create();
		// Taps outside the dialog and the back key both leave it open, so the Confirm button is
		// the only way to close it.
		dg.setCanceledOnTouchOutside(false);
		dg.setCancelable(false);
		dg.show();
		});
	}

	/**
	 * The handler runs on the given Activity's main looper. The toast itself uses whichever
	 * Activity GlobalHelper reports as current at the moment the message is handled. Message codes
	 * other than MSG_SHOW_TOAST are ignored.
	 */
	public static Handler getHandler(Activity activity) {
		Handler handler = handlers.get(activity);
		if (handler == null) {
			handler = new Handler(activity.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_SHOW_TOAST:
						Toast.makeText(GlobalHelper.getmCurrentActivity(),
								msg.obj.toString(), Toast.LENGTH_LONG).show();

						break;
					}
				}
			};
			handlers.put(activity, handler);
		}
		return handler;
	}

	public static void fetchGameDyamicData(String groupId, String schemeId,
			String objectName, String methodName) {
		Funs.fetchGameDyamicData(groupId, schemeId, objectName, methodName);
	}

	public static void setBasicParams(String json) {
		// The JSON is stored as raw text under "extraParam" and is not parsed or checked here.
		DataCenter.SetStringToSp("extraParam",json);
	}

	public static void requestPermission(String type) {
		PermissionUtils.requestPermissions(GlobalHelper.getmCurrentActivity(),type);
	}

	public static void openPrivacyPage() {
		UIHelper.openPrivacyPage();
	}

	public static void openUserServerPage() {
		UIHelper.openUserServerPage();
	}

	public static void setPlayerScore(int score) {
		ActivityHelper.setPlayerScore(score);
	}

	public static void setPlayerData(String data) {
		ActivityHelper.setPlayerData(data);
	}

	public static void setPlayerDayCharge(int num) {
		ActivityHelper.setPlayerDayCharge(num);
	}

	public static void setPlayerTotalPrice(int num) {
		ActivityHelper.setPlayerTotalPrice(num);
	}

	public static void setPlayerLevel(int level) {
		ActivityHelper.setPlayerLevel(level);
	}

	public static void setPlayerDropCount(String data) {
		ActivityHelper.setPlayerDropCount(data);
	}

	public static void sendPushDelay(int id, String title, String content, String param, String icon) {
		PushHelper.sendPushDelay(id, title, content, param, icon);
	}

	public static void sendPush(String content, String param, String serviceType, String time, String icon) {
		PushHelper.sendPush(content, param, serviceType, time, icon);
	}

	public static void delPush(String id,String msgToken, String push_type) {
		PushHelper.delPush(id, msgToken, push_type);
	}

	/**
	 * type is captured by the anonymous thread without a final modifier, which compiles because it
	 * is never reassigned. The result goes to ObjectName.CallbackName.
	 */
	public static void getNotice (String type, final String ObjectName, final String CallbackName) {
		Logger.i("getNotice ="+type+","+ObjectName+","+CallbackName);
		new Thread() {
			public void run() {
				String result = getUserImpl().getNotice(type);
				UnityHelper.UnitySendMessage(ObjectName,
						CallbackName,
						result);
			}
		}.start();
	}

	public static boolean hasNotchInScreen() {
		return  ScreenManager.hasNotchInScreen(GlobalHelper.getmCurrentActivity());
	}
	/**
	 * Looks up the platform "status_bar_height" dimension in pixels. It returns 0 when resources
	 * are null, when the id is not found, or when an exception is thrown. A fractional value is
	 * truncated; for example, 72.75 becomes 72.
	 */
	public static int getStatusBarHeight(){
		float statusBarHeight = 0.0f;
		try {
			Resources resources = GlobalHelper.getmCurrentActivity().getResources();
			if(resources == null){
				return 0;
			}
			int resId = resources.getIdentifier("status_bar_height","dimen","android");
			if(resId > 0){
				statusBarHeight= resources.getDimension(resId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (int) statusBarHeight;
	}

	public static void refreshImage(Context context, String imagePath) {
		Utils.refreshImage(context,imagePath);
	}

	public static boolean CheckHasAccountSuccessRecordLocal(){
		// The stored default of -1 means no success was ever recorded, so any stored value of 0 or
		// more counts as true.
		return GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_loginsuc", -1) > -1 ? true : false;
	}

	public static String getAssignTime(){
		return AssignTime.getM_Servertime();
	}

	public static void getHotResConfig(final String resVersion, final String ObjectName
			, final String CallbackName) {
		Log.i("SDKApi","getHotResConfig ="+resVersion+","+ObjectName+","+CallbackName);
		new Thread() {
			public void run() {
				String result = getUserImpl().getHotResConfig(resVersion);
				UnityHelper.UnitySendMessage(ObjectName,
						CallbackName,
						result);
			}
		}.start();
	}


	public static void FireBaseTokenEvent(String eventname,String data){
		Log.i("SDKApi","FireBaseTokenEvent ="+eventname+","+data);
		Utils.setFireBaseTokenEvent(eventname, data);
	}

	public static String getFireBaseToken() {
		return Utils.getFireToken();
	}

	/**
	 * Builds a JSON object with app id, channel id, version code and Android id. An exception is
	 * swallowed, so the keys added before it are still returned.
	 */
	public static String getGameInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("appId", Utils.getAppId(GlobalHelper.getmCurrentActivity()));
			json.put("channel_id", Utils.getChannelId(GlobalHelper.getmCurrentActivity()));
			json.put("version", Utils.getVersionCode(GlobalHelper.getmCurrentActivity()));
			json.put("device", Sysgetter.getAndroidId(GlobalHelper.getmCurrentActivity()));

		} catch (Exception e) {

		}

		return json.toString();
	}

	/**
	 * This method and the three below call PlaneBiz's singleton on a new thread. Each passes the
	 * resulting string unchanged to the caller's ObjectName.CallbackName.
	 */
	public static void getGameActivityParam(final String ObjectName, final String CallbackName) {
		Logger.i("getGameActivityParam ="+ObjectName+","+CallbackName);
		new Thread() {
			@Override
			public void run() {
				String result = PlaneBiz.getInstance().getGameActivityParam();
				UnityHelper.UnitySendMessage(ObjectName,
						CallbackName,
						result);
			}
		}.start();
	}

	public static void checkGameActivityParam(final String ext,final String ObjectName, final String CallbackName) {
		Logger.i("checkGameActivity ="+ext+","+ObjectName+","+CallbackName);
		new Thread() {
			@Override
			public void run() {
				// ext is forwarded unchanged as the single argument of checkGameActivityParam.
				String result = PlaneBiz.getInstance().checkGameActivityParam(ext);
				UnityHelper.UnitySendMessage(ObjectName,
						CallbackName,
						result);
			}
		}.start();
	}

	public static void getPaySum(final String startTime, final String endTime,final String ObjectName, final String CallbackName) {
		Logger.i("getPaySum ="+startTime+","+endTime+","+ObjectName+","+CallbackName);
		new Thread() {
			@Override
			public void run() {
				// Both time bounds are passed on as the caller's strings, with no parsing or
				// checking here.
				String result = PlaneBiz.getInstance().getPaySum(startTime, endTime);
				UnityHelper.UnitySendMessage(ObjectName,
						CallbackName,
						result);
			}
		}.start();
	}


	public static void versionCheck(final String ObjectName, final String CallbackName){
		Logger.i("versionCheck ="+ObjectName+","+CallbackName);
		new Thread() {
			@Override
			public void run() {
				String result = PlaneBiz.getInstance().versionCheck();
				UnityHelper.UnitySendMessage(ObjectName,
						CallbackName,
						result);
			}
		}.start();
	}
}
