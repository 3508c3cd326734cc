package com.games.gp.sdks.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("market://details?id=com.example.simfarm", it.getDataString());
        assertEquals("ru.vk.store", it.getPackage());
    }

    @Test
    public void noConfigGivesDefaults() {
        assertEquals(0, Utils.getAppId(act));
        assertEquals("", Utils.getChannelId(act));
        assertEquals("0", DataCenter.GetStringFromConfig("checkPermission", "0"));
        assertTrue(DataCenter.forceParamConfig());
    }
}
