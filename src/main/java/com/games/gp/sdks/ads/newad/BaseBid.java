/*
 * Base for ad network adapters: each subclass initializes its SDK, loads and shows ads described
 * by a BiddingItem, and reports outcomes to Unity as JSON messages. load waits on a one-shot latch
 * that sendInitResult releases, so doInitSDK must call sendInitResult on success or failure, or
 * loads that arrive first wait forever on a pool thread. A static cache shared by all adapters
 * holds loaded ad objects and reward flags by key. Static helpers also position the shared banner
 * and hide a previous channel's banner.
 */
package com.games.gp.sdks.ads.newad;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ads.AdHelper;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public abstract class BaseBid {

	/**
	 * Set by sendInitResult; load reads it only after the latch has opened.
	 */
	private boolean mInitializeResult = false;
	/**
	 * Count of one: it opens on the first sendInitResult and stays open, so later loads skip the
	 * wait.
	 */
	private CountDownLatch mInitLatch = new CountDownLatch(1);

	/**
	 * Static, so every adapter shares it; TargetController keys it by unit id, and by "r_" plus
	 * the unit id for reward flags.
	 */
	private static HashMap<String, Object> cache = new HashMap<String, Object>();

	/**
	 * Returns null both for missing keys and for keys set to null, which is how a used ad is
	 * cleared.
	 */
	static Object getCache(String key) {
		if (!cache.containsKey(key)) {
			return null;
		}
		return cache.get(key);
	}

	/**
	 * Returns def when the value is missing or null; for example, an unset reward flag read with
	 * false reads as false.
	 */
	static Object getCache(String key, Object def) {
		Object ret = getCache(key);
		if (ret == null) {
			return def;
		}
		return ret;
	}

	static void setCache(String key, Object val) {
		BaseBid.cache.put(key, val);
	}

	void sendInitResult(boolean result) {

		Logger.e("[" + this.getClass().getSimpleName() + "] Initialized:" + result);
		mInitializeResult = result;
		try {
			mInitLatch.countDown();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

	}

	protected static Activity getActivity() {
		return GlobalHelper.getmCurrentActivity();
	}

	/**
	 * After initialization, calls loadAd on the UI thread if it succeeded. Otherwise it reports
	 * onLoadFail with code -1 and "init fail" and never calls loadAd.
	 */
	public void load(final BiddingItem info) {
		waitForInitialize(info.appId, info.appKey, new Runnable() {

			@Override
			public void run() {
				if (mInitializeResult) {
					GlobalHelper.runOnUIThread(new Runnable() {

						@Override
						public void run() {
							loadAd(info);
						}
					});
				} else {
					sendLoadResult(false, -1, "init fail", info);
				}
			}
		});
	}

	/**
	 * If the latch is open, the callback runs on the caller's thread. Otherwise a pool waiter is
	 * queued before doInitSDK starts, so an immediate sendInitResult still releases it. Every load
	 * made before initialization finishes queues its own waiter and calls doInitSDK again.
	 */
	private void waitForInitialize(final String appId, final String appToken, final Runnable runnable) {
		if (mInitLatch.getCount() == 0) {
			runnable.run();
		} else {
			ThreadPool.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {

					try {
						mInitLatch.await();
					} catch (Throwable e) {
						e.printStackTrace();
					}

					runnable.run();

				}
			});
			doInitSDK(appId, appToken, "");
		}

	}

	/**
	 * Only the target channel has an adapter; every other channel gets null.
	 */
	public static BaseBid getBid(ChannelType plat) {
		switch (plat) {
		case target:
			return TargetController.getInstance();
		}
		return null;
	}

	public abstract boolean hasType(PushType pushtype);

	public abstract void doInitSDK(String appId, String appToken, String appSign);

	public abstract void loadAd(BiddingItem info);

	public abstract void showAd(BiddingItem info);

	/**
	 * code and msg pass through from the caller, and each message carries the item's revert value.
	 * If building the JSON throws, the fields put so far are still sent.
	 */
	static void sendLoadResult(boolean result, int code, String msg, BiddingItem item) {
		JSONObject resultJson = new JSONObject();
		try {
			resultJson.put("code", code);
			resultJson.put("msg", msg);
			resultJson.put("revert", item.revert);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (result) {
			// 成功
			UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onLoadSuccess", resultJson.toString());
		} else {
			UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onLoadFail", resultJson.toString());
		}
	}

	/**
	 * Sends onStartShow with code 1, then logs a display event named by the ad type. OpenAD and
	 * Null have no name, so no event is logged for them.
	 */
	static void sendDisplayEvent(BiddingItem item) {
		JSONObject resultJson = new JSONObject();
		try {
			resultJson.put("code", 1);
			resultJson.put("msg", "1");
			resultJson.put("revert", item.revert);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onStartShow", resultJson.toString());

		String eventName = "";
		switch (item.type) {
		case AD:
			eventName = "interstitial";
			break;
		case Video:
			eventName = "rewarded_video";
			break;
		case Banner:
			eventName = "banner";
			break;
		}

		if (!TextUtils.isEmpty(eventName)) {
			FacebookHelper.logAdDisplayEvent(eventName);
		}
	}

	static void sendCloseEvent(BiddingItem item) {
		JSONObject resultJson = new JSONObject();
		try {
			resultJson.put("code", 1);
			resultJson.put("msg", "1");
			resultJson.put("revert", item.revert);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onClose", resultJson.toString());
	}

	/**
	 * code is always 1 here; success and failure differ only in the message name, onPlaySuccess or
	 * onPlayFail.
	 */
	static void sendPlayResult(boolean result, String msg, BiddingItem item) {
		JSONObject resultJson = new JSONObject();
		try {
			resultJson.put("code", 1);
			resultJson.put("msg", msg);
			resultJson.put("revert", item.revert);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (result) {
			UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onPlaySuccess", resultJson.toString());
		} else {
			UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onPlayFail", resultJson.toString());
		}
	}

	/**
	 * Acts only when a banner from a different channel is current. It then hides that unit's view
	 * and forgets the current unit and channel. If the stored unit is empty, nothing is hidden or
	 * cleared.
	 */
	static void resetBanner(ChannelType channel) {

		Logger.i("resetBanner: " + BannerManager.mCurrentUnit);
		if (BannerManager.mCurrentBannerChannel != channel && BannerManager.mCurrentBannerChannel != null) {

			// 原有的Banner要隐藏
			String oldUnit = BannerManager.mCurrentUnit;
			if (!TextUtils.isEmpty(oldUnit)) {
				View oldView = BannerManager.getBannerView(oldUnit);
				if (oldView != null) {
					oldView.setVisibility(View.GONE);
					Logger.i("隐藏Banner： " + oldUnit + ", " + oldView);
				}
				BannerManager.mCurrentUnit = "";
				BannerManager.mCurrentBannerChannel = null;
			}
		}
	}

	/**
	 * The view registered for item.appUnit must exist and carry RelativeLayout params, such as
	 * those addBannerView gives views it adds to the container.
	 */
	static void configBanner(final BiddingItem item) {
		View mAdView = BannerManager.getBannerView(item.appUnit);
		boolean res = true;
		mAdView.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams adViewLParams = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
		if (item.bottom) {
			// removeRule needs API 17; on older devices the opposite alignment rule stays while
			// the new one is added.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				adViewLParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			adViewLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				adViewLParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			adViewLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		mAdView.setLayoutParams(adViewLParams);
		mAdView.forceLayout();

		// Shows the container through the main-thread handler, then records this item's channel
		// and unit, which resetBanner checks later.
		BannerManager.ResumeBanner();
		BannerManager.mCurrentBannerChannel = item.plat;
		BannerManager.mCurrentUnit = item.appUnit;

		// -1 means no background color is configured
		if (item.bgColor != -1) {
			View bannerView = BannerManager.getBannerContainer();
			Logger.e("setBackgroundColor:" + bannerView + " ==> " + item.bgColor);
			if (bannerView != null) {
				bannerView.setBackgroundColor(item.bgColor);
			}
		}

		final View view = BannerManager.getBannerView(item.appUnit);
		res = BannerManager.getBannerStatus(item.appUnit);
		if (view != null && res) {
			// onPlaySuccess goes out 100 ms later, and only if the unit's status flag is true.
			GlobalHelper.waitForMillIs(new Runnable() {

				@Override
				public void run() {
					sendPlayResult(true, "", item);
				}
			}, 100);

		}
	}
}
