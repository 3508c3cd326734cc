/*
 * Adapter for the myTarget SDK covering interstitial and rewarded ads. Initialization only needs a
 * non-empty app id; in sandbox it also switches the SDK to test and debug mode. Loading builds an
 * ad for the numeric unit id, and the listener caches it under that id once it is ready. Showing
 * reads the ad back from the shared cache, so a show must follow a successful load of the same
 * unit. Listener callbacks report load, display, reward, play and close through the BaseBid
 * helpers.
 */
package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;
import com.my.target.ads.InterstitialAd;
import com.my.target.ads.Reward;
import com.my.target.ads.RewardedAd;
import com.my.target.common.MyTargetConfig;
import com.my.target.common.MyTargetManager;
import com.my.target.common.models.IAdLoadingError;

public class TargetController extends BaseBid {

	/**
	 * The single instance that BaseBid.getBid returns, so one initialization latch serves every
	 * load.
	 */
	private static TargetController _instance = new TargetController();

	public static TargetController getInstance() {
		return _instance;
	}

	/**
	 * Hold the latest ad built per type; a new load replaces the reference, while showing reads
	 * the ad from the cache.
	 */
	private InterstitialAd interstitialAd;
	private RewardedAd rewardad;

	@Override
	public boolean hasType(PushType pstype) {
		switch (pstype) {
		case AD:
		case Video:
			return true;
		default:
			return false;
		}
	}

	@Override
	public void doInitSDK(String appId, String appToken, String appSign) {
		// An empty app id reports failure, which opens the latch with a failed result, so waiting
		// loads report "init fail".
		if ("".equals(appId)) {
			sendInitResult(false);
			return;
		}
		if (Utils.isSanBox()) {
			Logger.i("target 广告测试模式");
			MyTargetConfig config = new MyTargetConfig.Builder()
					.withTestDevices("YOUR_TEST_DEVICE_ID").build();

			MyTargetManager.setSdkConfig(config);
			MyTargetManager.setDebugMode(true);
		}
		sendInitResult(true);
	}

	@Override
	public void loadAd(BiddingItem info) {
		switch (info.type) {
		case AD:
			this.createAd(info);
			break;
		case Video:
			this.createVideo(info);
			break;
		default:
			break;
		}
	}

	private void createVideo(final BiddingItem item) {
		// appUnit must parse as an integer; otherwise parseInt throws before the ad is created or
		// any listener is set.
		this.rewardad = new RewardedAd(Integer.parseInt(item.appUnit), getActivity());

		this.rewardad.setListener(new RewardedAd.RewardedAdListener() {

			@Override
			public void onNoAd(final IAdLoadingError reason, final RewardedAd rewardedAd) {

				sendLoadResult(false, reason.getCode(), reason.getMessage(), item);
			}

			@Override
			public void onLoad(final RewardedAd rewardedAd) {

				setCache(item.appUnit, rewardedAd);
				sendLoadResult(true, 1, "", item);
			}

			@Override
			public void onDismiss(final RewardedAd rewardedAd) {
				Logger.i("onRewardedAdClosed");
				// showVideo resets the reward flag and onReward sets it, so closing without a
				// reward sends onPlayFail with "skip" before onClose.
				boolean hasReward = (boolean) getCache("r_" + item.appUnit, false);
				if (!hasReward) {
					sendPlayResult(false, "skip", item);
				}
				sendCloseEvent(item);
				// Dropping the cached ad means the next show needs a new load first.
				setCache(item.appUnit, null);
			}

			@Override
			public void onClick(final RewardedAd rewardedAd) {
			}

			@Override
			public void onDisplay(final RewardedAd rewardedAd) {

			}

			@Override
			public void onReward(final Reward reward, final RewardedAd rewardedAd) {

				Logger.i("onReward:");

				setCache("r_" + item.appUnit, true);

				sendPlayResult(true, "", item);
			}
		});

		this.rewardad.load();
	}

	private void createAd(final BiddingItem item) {
		this.interstitialAd = new InterstitialAd(Integer.parseInt(item.appUnit), getActivity());
		this.interstitialAd.setListener(new InterstitialAd.InterstitialAdListener() {
			@Override
			public void onNoAd(final IAdLoadingError reason, final InterstitialAd interstitialAd) {
				sendLoadResult(false, reason.getCode(), reason.getMessage(), item);

			}

			@Override
			public void onLoad(final InterstitialAd interstitialAd) {
				setCache(item.appUnit, interstitialAd);
				sendLoadResult(true, 1, "", item);

			}

			@Override
			public void onClick(final InterstitialAd interstitialAd) {

			}

			@Override
			public void onDismiss(final InterstitialAd interstitialAd) {
				// Dismissal of an interstitial counts as a finished play.
				sendPlayResult(true, "", item);
				setCache(item.appUnit, null);
				sendCloseEvent(item);
			}

			@Override
			public void onDisplay(final InterstitialAd interstitialAd) {
				sendDisplayEvent(item);
				// The cached ad is dropped once it is displayed, so a second show reports "cache
				// error".
				setCache(item.appUnit, null);
			}

			@Override
			public void onVideoCompleted(final InterstitialAd interstitialAd) {

			}
		});

		this.interstitialAd.load();

	}

	@Override
	public void showAd(final BiddingItem info) {
		switch (info.type) {
		case AD:
			this.showScreenAd(info);
			break;
		case Video:
			this.showVideo(info);
			break;
		default:
			break;
		}
	}

	private void showScreenAd(final BiddingItem item) {
		// A missing or already used ad reports onPlayFail with "cache error" instead of showing.
		InterstitialAd interstitialAd = (InterstitialAd) getCache(item.appUnit);
		if (interstitialAd == null) {
			sendPlayResult(false, "cache error", item);
			return;
		}
		interstitialAd.show();
	}

	private void showVideo(final BiddingItem item) {
		// Resetting the flag before showing keeps a reward from an earlier play from counting for
		// this one.
		setCache("r_" + item.appUnit, false);
		RewardedAd rewardedAd = (RewardedAd) getCache(item.appUnit);
		if (rewardedAd == null) {
			sendPlayResult(false, "cache error", item);
			return;
		}
		rewardedAd.show();
	}

}
