/*
 * On a plain activity that reports no notch, hasNotchInScreen is false and fitNotch hands back the
 * very view it was given.
 */
package com.games.gp.sdks.screen.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenManagerTest {
    @Test
    public void noNotchKeepsView() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        View v = new View(act);
        assertFalse(ScreenManager.hasNotchInScreen(act));
        // assertSame checks identity, so the view must not be wrapped or copied.
        assertSame(v, ScreenManager.fitNotch(act, v));
    }
}
