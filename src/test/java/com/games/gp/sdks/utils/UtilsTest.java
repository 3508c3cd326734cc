/*
 * Checks Utils and related helpers against a bare Robolectric activity with no SDK configuration.
 * It covers store jumps, app launches that must do nothing for missing targets, and the defaults
 * that config lookups give. setUp makes the activity GlobalHelper's current one, and started
 * intents are read from that activity's shadow.
 */
package com.games.gp.sdks.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Activity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
    }

    @Test
    public void rustoreJumpOpensStorePage() {
        Utils.jumpToRustoreAPP();
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        // The details URI carries the app's package id, and the intent is aimed at the store app's
        // package.
        assertEquals("market://details?id=com.example.simfarm", it.getDataString());
        assertEquals("ru.vk.store", it.getPackage());
    }

    @Test
    public void missingPackageOrMarketIdStartsNothing() {
        Utils.openApp("com.example.absent", act, new Bundle());
        Utils.openApp("com.example.absent", act);
        Utils.goToMarket("com.example.simfarm;");
        // The three calls together show exactly one toast and start no activity.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void noConfigGivesDefaults() {
        assertEquals(0, Utils.getAppId(act));
        assertEquals("", Utils.getChannelId(act));
        // The given default comes back when the key is absent.
        assertEquals("0", DataCenter.GetStringFromConfig("checkPermission", "0"));
        assertTrue(DataCenter.forceParamConfig());

        assertNull(SDKDrawableUtil.getInstance(act).getNineDrawable("absent_nine"));
        // Storage is mounted and only the current activity is missing, so getPath's empty result
        // comes from the missing activity alone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobalHelper.setCurrentActivity(null);
        assertEquals("", Sysgetter.getPath("cache"));
        // Put back so GlobalHelper's static is not left null.
        GlobalHelper.setCurrentActivity(act);
    }
}
