/*
 * Decides whether the activity's screen has a notch and, if so, wraps a content view in a
 * FrameLayout padded by the notch's depth. On Huawei devices both the check and the depth come
 * from HUAWEIAdapter. On other devices they come from the platform DisplayCutout, which exists
 * only from Android P. fitNotch calls hasNotchInScreen first and then getNotchHeight, and any
 * exception along the way falls back to the unwrapped view.
 */
package com.games.gp.sdks.screen.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.games.gp.sdks.screen.adapter.channels.HUAWEIAdapter;
import com.games.gp.sdks.utils.Logger;

/**
 * Notch detection (Huawei's own API on Huawei devices, else the display cutout) and a content view
 * padded clear of it.
 */
public class ScreenManager {

    private static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static DisplayCutout getCutout(Activity act) {
        // Before P there is no DisplayCutout type, so null is returned and the screen counts as
        // having no notch; a null activity or window is treated the same way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || act == null || act.getWindow() == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // the display knows its cutout before the window is attached (fitNotch runs in onCreate)
            return act.getWindowManager().getDefaultDisplay().getCutout();
        }
        // On P the cutout comes from the decor view's root insets, which are null until the view
        // is attached, so a call made too early yields null and therefore no notch.
        WindowInsets insets = act.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    private static boolean isLandscape(Activity act) {
        return act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean hasNotchInScreen(Activity act) {
        try {
            if (isHuawei()) {
                // Huawei devices rely only on HUAWEIAdapter, even from P on; the platform cutout
                // is never consulted for them.
                return new HUAWEIAdapter().hasNotch(act);
            }
            // Any non-null cutout counts as a notch, even one whose safe insets are zero; fitNotch
            // then skips the wrapper because the height it reads is 0.
            return getCutout(act) != null;
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return false;
        }
    }

    /**
     * Returns the depth used for padding, 0 without a cutout; exceptions are not caught here, so
     * callers other than fitNotch must handle them.
     */
    private static int getNotchHeight(Activity act) {
        if (isHuawei()) {
            return new HUAWEIAdapter().getNotchHeight(act);
        }
        DisplayCutout cutout = getCutout(act);
        if (cutout == null) {
            return 0;
        }
        // Landscape reads only the left safe inset, portrait only the top one; e.g. a portrait
        // cutout with a top inset of 80 px gives 80, and the same device in landscape gives its
        // left inset instead.
        return isLandscape(act) ? cutout.getSafeInsetLeft() : cutout.getSafeInsetTop();
    }

    /** With a notch, v inside a FrameLayout padded by the notch (top, or left in landscape); else v. */
    public static View fitNotch(Activity act, View v) {
        // A null view is returned as is; hasNotchInScreen catches its own exceptions and answers
        // false, so a failed check also leaves v unwrapped.
        if (v == null || !hasNotchInScreen(act)) {
            return v;
        }
        try {
            int height = getNotchHeight(act);
            // A depth of 0 or less, such as a cutout whose inset on the edge used is 0, means no
            // wrapper.
            if (height <= 0) {
                return v;
            }
            FrameLayout frame = new FrameLayout(act);
            if (isLandscape(act)) {
                frame.setPadding(height, 0, 0, 0);
            } else {
                frame.setPadding(0, height, 0, 0);
            }
            // The view fills the frame inside its padding, so it is pushed clear of the notch
            // rather than drawn under it. If v already has a parent, addView throws and the catch
            // below returns v unwrapped. Callers must use the returned view, not v.
            frame.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return frame;
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return v;
        }
    }
}
