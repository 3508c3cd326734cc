/*
 * Keeps one banner container per process, created lazily inside a full-screen layer added over the
 * current activity. Per-unit banner views and load flags live in the same static map, keyed by
 * string. Ad views are added to the container at a fixed 50dp height, and their real height is
 * captured just before their first draw. Hiding and resuming post messages to a main-looper
 * handler, which toggles the container's visibility and refreshes bannerHeight from the visible
 * children, so those view changes happen on the main thread.
 */
package com.games.gp.sdks.ads.newad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.HashMap;

public class BannerManager {
	private static final String BANNER_CONTAINER_LARGE = "banner_container_large";
	private static final String CUSTOM_VIEW_CONTAINER = "custom_view_container";
	/**
	 * Shared store for the container, the root layer and the per-unit entries. Per-unit keys start
	 * with an underscore, so they cannot collide with the two container keys.
	 */
	private static HashMap<String, Object> Redis = new HashMap<String, Object>();

	/**
	 * Records requests, not visibility: addBannerView and ResumeBanner set it, and hideBanner
	 * clears it. The isBannerShown() method checks what is actually visible instead.
	 */
	public static boolean isBannerShown = false;

	/**
	 * Pixel height of the last measured banner, set on pre-draw and on resume; it stays 0 until a
	 * banner has been drawn.
	 */
	public static int bannerHeight = 0;

	/**
	 * The first call creates and caches the container, which also creates the root layer, so it
	 * needs a current activity from GlobalHelper.
	 */
	public static ViewGroup getBannerContainer() {
		ViewGroup mBannerContainer = (ViewGroup) Redis.get(BANNER_CONTAINER_LARGE);
		if (mBannerContainer == null) {
			mBannerContainer = createView();
			mBannerContainer.setBackgroundColor(Color.TRANSPARENT);
			Redis.put(BANNER_CONTAINER_LARGE, mBannerContainer);
		}
		return mBannerContainer;
	}

	/**
	 * Adds the view 50dp tall and centered horizontally. Top or bottom alignment is added later by
	 * BaseBid.configBanner.
	 */
	public static void addBannerView(final View adView, BiddingItem plan) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				Utils.dip2px(adView.getContext(), 50));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		isBannerShown = true;

		adView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Removing the listener first makes the height capture run only once. Returning
				// false cancels just this one drawing pass.
				adView.getViewTreeObserver().removeOnPreDrawListener(this);
				bannerHeight = adView.getHeight();

				Log.i("Unity", "addBannerView view.getHeight(): " + adView.getHeight());

				Log.i("Unity", "addBannerView view.getMeasuredHeight(): " + adView.getMeasuredHeight());
				return false;
			}
		});

		getBannerContainer().addView(adView, params);
	}

	/**
	 * Builds keys such as _banner_view_123 or _banner_status_123 for unit 123.
	 */
	private static String getBannerViewKey(String key) {
		return "_banner_" + key;
	}

	public static View getBannerView(String adUnit) {
		String key = getBannerViewKey("view_" + adUnit);
		return (View) Redis.get(key);
	}

	public static void setBannerView(String adUnit, View view) {
		String key = getBannerViewKey("view_" + adUnit);
		Redis.put(key, view);
	}

	public static void setBannerStatus(String adUnit, boolean res) {
		String key = getBannerViewKey("status_" + adUnit);
		Redis.put(key, Boolean.valueOf(res));
	}

	/**
	 * A unit whose status was never set reads as false.
	 */
	public static boolean getBannerStatus(String adUnit) {
		String key = getBannerViewKey("status_" + adUnit);
		Object obj = Redis.get(key);
		if (obj == null) {
			return false;
		} else {
			return (boolean) obj;
		}
	}

	public static boolean isBannerShown() {
		ViewGroup bannerContainer = (ViewGroup) Redis.get(BANNER_CONTAINER_LARGE);
		if (bannerContainer == null) {
			return false;
		}
		// True only if the container and at least one child are visible.
		if (View.VISIBLE != bannerContainer.getVisibility()) {
			return false;
		}
		for (int i = 0; i < bannerContainer.getChildCount(); i++) {
			View v = bannerContainer.getChildAt(i);
			if (v == null) {
				continue;
			}
			if (v.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the container to the layer from getRootView, so that layer is created first if it is
	 * absent.
	 */
	private static ViewGroup createView() {
		Activity ac = GlobalHelper.getmCurrentActivity();
		ViewGroup rootView = getRootView();
		RelativeLayout mBannerContainer = new RelativeLayout(ac);
		// Full width, height follows the banner.
		mBannerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		rootView.addView(mBannerContainer);
		return mBannerContainer;
	}

	private static ViewGroup getRootView() {
		ViewGroup rootView = (ViewGroup) Redis.get(CUSTOM_VIEW_CONTAINER);
		if (rootView == null) {
			rootView = createRootView();
			Redis.put(CUSTOM_VIEW_CONTAINER, rootView);
		}
		return rootView;
	}

	/**
	 * Adds a full-screen RelativeLayout to the activity with addContentView, so banners are laid
	 * out over the existing content.
	 */
	private static ViewGroup createRootView() {
		Activity ac = GlobalHelper.getmCurrentActivity();
		RelativeLayout mBannerContainer = new RelativeLayout(ac);
		ac.addContentView(mBannerContainer,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		return mBannerContainer;
	}

	/**
	 * Channel and unit of the banner currently in use. BaseBid.configBanner sets them, and
	 * BaseBid.resetBanner clears them when another channel takes over.
	 */
	public static ChannelType mCurrentBannerChannel;

	public static String mCurrentUnit;

	/**
	 * The flag is cleared at once, while the container is hidden later, when the main thread
	 * handles the message.
	 */
	public static void hideBanner() {
		Logger.e("HideBanner>>>>>");
		getHandler().sendEmptyMessage(MSG_HIDE_BANNER);
		isBannerShown = false;
	}

	private static final int MSG_HIDE_BANNER = 1;
	private static Handler mHandler = null;

	public static void ResumeBanner() {
		Logger.e("ResumeBanner: "+bannerHeight);
		getHandler().sendEmptyMessage(MSG_RESUME_BANNER);
		isBannerShown = true;
	}

	private static final int MSG_RESUME_BANNER = 2;

	private static void doReplaceBanner() {
	}

	/**
	 * Created lazily on the first hide or resume, and bound to the main looper.
	 */
	private static Handler getHandler() {
		if (mHandler != null) {
			return mHandler;
		}
		mHandler = new Handler(Looper.getMainLooper()) {
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case MSG_HIDE_BANNER:
					ViewGroup container = BannerManager.getBannerContainer();
					if (container == null) {
						return;
					}
					if (container.getChildCount() == 0) {
						return;
					}
					container.setVisibility(View.GONE);
					break;
				case MSG_RESUME_BANNER:
					ViewGroup container2 = BannerManager.getBannerContainer();
					if (container2 == null) {
						return;
					}
					container2.setVisibility(View.VISIBLE);
					try {
						// If several children are visible, the last visible child's height is
						// kept.
						for (int i = 0; i < container2.getChildCount(); i++) {
							View view = container2.getChildAt(i);
							if (view != null && view.getVisibility() == View.VISIBLE) {
								bannerHeight = view.getHeight();
								Logger.e("currentBannerHeight:" + bannerHeight);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				super.dispatchMessage(msg);
			}

		};
		return mHandler;
	}
}
