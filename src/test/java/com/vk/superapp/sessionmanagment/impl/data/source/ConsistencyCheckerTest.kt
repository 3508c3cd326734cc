/*
 * Drives the scheduled check that compares the stable and lite session storages. ManualScheduler
 * keeps the task and its future, so each test runs the task by hand. It then reads the future's
 * cancel state and the errors that RecordingStats recorded.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import android.content.Context
import com.vk.core.preference.crypto.SafeEncryptedPreferences
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.impl.ManualScheduler
import com.vk.superapp.sessionmanagment.impl.RecordingStats
import com.vk.superapp.sessionmanagment.impl.SessionTestKit.authorized
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConsistencyCheckerTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own scheduler, stats and
     * storages.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val scheduler = ManualScheduler()
    private val stats = RecordingStats()
    private val lite = LiteStorage(app.getSharedPreferences("lite", Context.MODE_PRIVATE), SessionStatInteractor.STUB)
    private val stable = StableSessionsPrefStorage(SafeEncryptedPreferences(app, "stable"), SessionStatInteractor.STUB)

    @After
    fun tearDown() {
        scheduler.shutdownNow()
    }

    private fun schedule(isLiteEnabled: Boolean) =
        ConsistencyChecker(CompositeStableAndLiteStorage(stable, lite), isLiteEnabled, stats, scheduler).scheduleCheck()

    @Test
    fun sendsMismatchOnce() {
        // Session ids 1 and 2 differ, which gives a mismatch that reappears in the error as
        // lite_value and value.
        lite.replaceAll(listOf(authorized(1)))
        stable.replaceAll(listOf(authorized(2)))
        schedule(isLiteEnabled = true)

        // Before migration is marked complete, a run is expected to report nothing.
        scheduler.task!!.run()
        assertTrue(stats.errors.isEmpty())

        lite.setMigrationCompleted(true)
        // The task runs twice, yet one error is expected, and the future is expected to be
        // cancelled afterwards.
        repeat(2) { scheduler.task!!.run() }
        assertEquals(
            listOf(mapOf("action" to "storages_inconsistency_2", "lite_value" to "1", "value" to "2")),
            stats.errors
        )
        assertTrue(scheduler.future!!.isCancelled)
    }

    @Test
    fun liteOffCancelsOnFirstRun() {
        lite.migrate(listOf(authorized(1)))
        schedule(isLiteEnabled = false)
        assertFalse(scheduler.future!!.isCancelled)

        // Lite holds a session and stable holds none, yet the first run is expected to cancel
        // without any error.
        scheduler.task!!.run()
        assertTrue(scheduler.future!!.isCancelled)
        assertTrue(stats.errors.isEmpty())
    }
}
