/*
 * Checks HeartManager's periodic beat to the log endpoint on a local back-end: 1 starts beats
 * about a second apart, and 0 stops them. tearDown stops the beat before the back-end, so a test
 * that fails midway leaves no beat running.
 */
package com.joym.sdk.heart;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.example.backend.GameBackend;
import com.games.gp.sdks.user.Recorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartManagerTest {
    private static final String HEART = "log.gamesvc.example/log/heart";
    private GameBackend backend;

    @Before
    public void setUp() {
        backend = Recorder.begin();
    }

    @After
    public void tearDown() {
        HeartManager.startHeart(RuntimeEnvironment.getApplication(), 0);
        Recorder.end(backend);
    }

    @Test
    public void beatsThenStops() throws Exception {
        HeartManager.startHeart(RuntimeEnvironment.getApplication(), 1);
        assertNotNull(backend.next(HEART, 2000));   // now
        assertNotNull(backend.next(HEART, 2500));   // a second later
        HeartManager.startHeart(RuntimeEnvironment.getApplication(), 0);
        Thread.sleep(300);                          // a beat already on its way
        // Drains beats already received, so only a beat sent after the stop can answer the next
        // wait.
        while (backend.next(HEART, 0) != null) { }
        // 1800 ms is longer than the beat interval, so a heart still running would have delivered
        // at least one beat.
        assertNull(backend.next(HEART, 1800));
    }
}
