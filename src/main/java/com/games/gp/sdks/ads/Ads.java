/*
 * Runs the ad operations behind AdHelper. Channel and type codes are mapped to a BaseBid bidder,
 * and JSON is parsed into BiddingItem objects for loading and showing. The ad configuration is
 * fetched from the server and from Firebase remote config in parallel, and the first usable answer
 * is sent to Unity. Ad results are reported to the server on the thread pool, and banner state is
 * read from newad.BannerManager rather than this package's BannerManager. Showing an ad is posted
 * to the UI thread, while loading runs on the caller's thread.
 */
package com.games.gp.sdks.ads;

import android.text.TextUtils;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.net.ADNet;
import com.games.gp.sdks.ads.newad.BaseBid;
import com.games.gp.sdks.ads.newad.BiddingItem;
import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

class Ads {
    /**
     * Returns false when either code parses to Null or no bidder exists for the channel; otherwise
     * the bidder decides.
     */
    public static boolean hasAdType(String chn_param, int type_param) {
        log("hasAdType>> " + chn_param + " ||> " + type_param);

        ChannelType channelType = ChannelType.paresType(chn_param);
        PushType pushType = PushType.Parse(type_param);

        if (channelType == ChannelType.Null || pushType == PushType.Null) {
            return false;
        }
        BaseBid baseBid = BaseBid.getBid(channelType);
        if (baseBid == null) {
            return false;
        }

        return baseBid.hasType(pushType);
    }

    /**
     * type_param is only logged; the bidder is picked from the plat field parsed out of jsonStr,
     * and if none matches, nothing happens.
     */
    public static void ShowAd(int type_param, String jsonStr) {
        log("ShowAd>> " + type_param + " ||> " + jsonStr);

        final BiddingItem detail = BiddingItem.parse(jsonStr);
        BaseBid bid = BaseBid.getBid(detail.plat);

        if (bid == null) {
            return;
        }
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                bid.showAd(detail);
            }
        });
    }

    /**
     * Races the server config against the Firebase "lt_bidding_ads" value. reqCount starts at 2,
     * and each source decrements it once after its attempt. An empty answer steps aside while the
     * other source is still pending, and isSuccess lets only one answer through. Example: the
     * server returns "" first, so count is 1 and it returns; Firebase then returns "", count is 0,
     * it wins the CAS and "" is sent. If the server instead returns a config first, it sends;
     * Firebase later hits count 0 but loses the CAS.
     */
    public static void getAdConfig(final String objName, final String objMethod) {
        log("getAdConfig>> " + objName + " ||> " + objMethod);
        final AtomicBoolean isSuccess = new AtomicBoolean(false);  //是否成功
        final AtomicInteger reqCount = new AtomicInteger(2);
        final Action<String> action = new Action<String>() {
            @Override
            public void onResult(String msg) {
                // Delivery to Unity is held until waitForPrivacyStats calls back.
                Utils.waitForPrivacyStats(new Action<String>() {
                    @Override
                    public void onResult(String param) {
                        UnityHelper.UnitySendMessage(objName, objMethod, msg);
                    }
                });

            }
        };

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Skips the request if the other source has already delivered; the counter is then
                // left untouched, which matters to no one since delivery is done.
                if (isSuccess.get()) {
                    return;
                }
                String config = ADNet.getInstance().LoadServerAdConfig();
                int count = reqCount.decrementAndGet();
                if (TextUtils.isEmpty(config) && count > 0) {
                    return;
                }
                if (!isSuccess.compareAndSet(false, true)) {
                    return;
                }
                action.onResult(config);
            }
        });

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (isSuccess.get()) {
                    return;
                }
                FirebaseHelper.waitRemoteConfig(new Action<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        String config = FirebaseHelper.getRemoteStringParam("lt_bidding_ads", "");
                        int count = reqCount.decrementAndGet();
                        if (TextUtils.isEmpty(config) && count > 0) {
                            return;
                        }

                        if (!isSuccess.compareAndSet(false, true)) {
                            return;
                        }

                        action.onResult(config);
                    }
                });
            }
        });

    }

    /**
     * Always returns the empty string.
     */
    public static String getDefaultAdConfig() {
        return "";
    }

    /**
     * jsonStr must be a JSON array of objects, each parsed into a BiddingItem and handed to its
     * bidder in array order.
     */
    public static void LoadAd(int type_param, String jsonStr) {
        log("LoadAd>> " + type_param + " ||> " + jsonStr);
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); ++i) {
                final BiddingItem detail = BiddingItem.parse(array.getJSONObject(i).toString());
                BaseBid bid = BaseBid.getBid(detail.plat);

                // This return leaves the whole loop, so items after the first one with no bidder
                // are not loaded.
                if (bid == null) {
                    return;
                }
                bid.load(detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendLTLog(final String channel, final int type, final int status, final String err, final String des) {
        // Results described as "no_advance" are not reported.
        if (des.equals("no_advance")) return;
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A null err is sent as the literal string "null"; the type int is converted back
                // to a PushType for the request.
                ADNet.getInstance().SendAdResult(channel, PushType.Parse(type), status, null == err ? "null" : err, des);
            }
        });
    }

    public static void log(String msg) {
        Logger.i("LUnitySDK_LOG", "||>" + msg);
    }

    /**
     * Returns 0 whenever newad.BannerManager's isBannerShown flag is false, otherwise its stored
     * bannerHeight.
     */
    public static int getBannerHeight() {
        Logger.e("getBannerHeight: " + com.games.gp.sdks.ads.newad.BannerManager.isBannerShown + ", "
                + com.games.gp.sdks.ads.newad.BannerManager.bannerHeight);
        if (!com.games.gp.sdks.ads.newad.BannerManager.isBannerShown) {
            return 0;
        }
        return com.games.gp.sdks.ads.newad.BannerManager.bannerHeight;
    }

    public static boolean isBannerShown() {
        return com.games.gp.sdks.ads.newad.BannerManager.isBannerShown();
    }

    public static void hideBanner() {
        com.games.gp.sdks.ads.newad.BannerManager.hideBanner();
    }
}
