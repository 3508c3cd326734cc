/*
 * Builds a placeholder banner for Unity testing. On first show it lazily builds a full-screen
 * RelativeLayout on the current activity's decor view. That layout holds a grey 50dp strip with
 * hint text, which is then pinned to the top or bottom. Hiding sets the container to GONE on the
 * UI thread, and isBannerShown reports its visibility. The views live in static fields, so they
 * are built once and stay attached to the activity that was current at the first show.
 */
package com.games.gp.sdks.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;

/**
 * 这里是Unity做测试使用的一个Banner容器
 */
class BannerManager {
    private static RelativeLayout bannerContainer;
    /**
     * A null bannerView is the signal that the views have not been built yet.
     */
    private static RelativeLayout bannerView;

    /**
     * These view calls need the UI thread; unlike hideBanner, this method does not post itself
     * there, so the caller must already be on it.
     */
    public static void showBanner(boolean isBottom) {
        Activity activity = GlobalHelper.getmCurrentActivity();

        if (bannerView == null) {
            bannerContainer = new RelativeLayout(activity);
            ViewGroup.LayoutParams cplp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bannerContainer.setLayoutParams(cplp);

            TextView hint = new TextView(activity);
            hint.setText("~#@这里是测试Banner位置@#~");
            hint.setTextColor(0xffff0000);
            hint.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            bannerView = new RelativeLayout(activity);
            bannerView.setBackgroundColor(0xff888888);
            // The strip is 50dp tall, converted to pixels for the current screen density by
            // dip2px.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, 50.0F));
            bannerView.setLayoutParams(lp);
            bannerView.setGravity(Gravity.CENTER);

            bannerView.addView(hint);
            bannerContainer.addView(bannerView);

            ViewGroup decorView = (ViewGroup) (activity.getWindow().getDecorView());
            decorView.addView(bannerContainer);
        }


        bannerContainer.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        // Fallback in case the view carries no RelativeLayout params; the ones set at construction
        // normally make this branch unused.
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, 50.0F));
        }

        // The opposite rule is removed before the new one is added, so switching sides never
        // leaves top and bottom alignment set together.
        if (isBottom) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        // Setting the params again makes the view lay out with the changed rules.
        bannerView.setLayoutParams(lp);
    }

    public static void hideBanner() {
        // Does nothing before the first showBanner, since no container exists yet.
        if (null == bannerContainer) {
            return;
        }
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                bannerContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Before the first showBanner there is no container, so this reports false.
     */
    public static boolean isBannerShown() {
        if (null == bannerContainer) return false;
        return bannerContainer.getVisibility() == View.VISIBLE;
    }
}
