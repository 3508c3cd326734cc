/*
 * Checks that loadPrivacy calls its callback once, here with false. It also checks that
 * Utils.setPrivacyResult, called inside that callback, releases waitForPrivacyStats, so a later
 * waiter runs at once on the caller's thread.
 */
package com.games.gp.sdks.privacy;

import static org.junit.Assert.assertEquals;

import com.games.gp.sdks.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyHelperTest {
    @Test
    public void loadPrivacyReleasesWait() {
        List<Object> got = new ArrayList<>();
        PrivacyHelper.loadPrivacy(ok -> {
            got.add(ok);
            Utils.setPrivacyResult();
        });
        assertEquals(1, got.size());
        assertEquals(false, got.get(0));

        Thread caller = Thread.currentThread();
        // The concatenation can equal "true" only if s is empty and the thread test is true, so
        // the waiter ran synchronously on the calling thread.
        Utils.waitForPrivacyStats(s -> got.add(s + (Thread.currentThread() == caller)));
        assertEquals("true", got.get(1));
    }
}
