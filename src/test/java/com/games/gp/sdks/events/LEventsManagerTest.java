/*
 * Checks that activity-result listeners registered twice are called once, that one removal drops
 * them, and that a listener may remove itself from inside the callback.
 */
package com.games.gp.sdks.events;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LEventsManagerTest {
    @Test
    public void listenerMayRemoveItself() {
        List<String> got = new ArrayList<>();
        // An anonymous class rather than a lambda, so that this names the listener being removed.
        OnActivityResultListener once = new OnActivityResultListener() {
            @Override
            public void onActivityResult(Activity a, int req, int res, Intent data) {
                got.add("once" + req);
                LEventsManager.rmOnActivityResultListener(this);
            }
        };
        OnActivityResultListener always = (a, req, res, data) -> got.add("always" + req + res);
        LEventsManager.addOnActivityResultListener(once);
        LEventsManager.addOnActivityResultListener(always);
        LEventsManager.addOnActivityResultListener(always);

        LEventsManager.sendOnActivityResult(null, 7, -1, null);
        LEventsManager.sendOnActivityResult(null, 8, 0, null);
        LEventsManager.rmOnActivityResultListener(always);
        LEventsManager.sendOnActivityResult(null, 9, 0, null);
        // Result 7 with code -1 reaches once and always. Result 8 reaches only always, because
        // once has removed itself; adding always twice still gives one call. Result 9 reaches
        // nobody after the single removal.
        assertEquals("[once7, always7-1, always80]", got.toString());
    }
}
