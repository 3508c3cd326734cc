/*
 * Checks that GoogleHelper.showGoogleReviewPage answers its callback once with false, while
 * isHaveGoogleService still reports true.
 */
package com.games.gp.sdks.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleHelperTest {
    @Test
    public void reviewPageAnswersFalse() {
        List<Boolean> got = new ArrayList<>();
        GoogleHelper.showGoogleReviewPage(got::add);
        // "[false]" shows the callback ran exactly once and before showGoogleReviewPage returned,
        // since no looper is idled in between.
        assertEquals("[false]", got.toString());
        assertTrue(GoogleHelper.isHaveGoogleService());
    }
}
