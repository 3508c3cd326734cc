/*
 * Sends an error, a debug item and a custom-typed event through SessionStatInteractorImpl and
 * checks the event types and params that reach StatSink.
 */
package com.vk.superapp.sessionmanagment.impl

import com.vk.stat.Stat
import com.vk.stat.sink.StatSink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SessionStatInteractorImplTest {

    @Test
    fun errorGoesToStats() {
        Stat.init()
        val start = StatSink.events.size
        // A single thread runs the sends in submission order, and shutdown plus awaitTermination
        // waits until all three have run before events are read.
        val executor = Executors.newSingleThreadExecutor()
        val stats = SessionStatInteractorImpl(executor)

        stats.sendError(mapOf("action" to "x"))
        stats.sendForDebug(mapOf("d" to "1"))
        stats.sendWithCustomEventType("custom_key", mapOf("a" to "1"))
        executor.shutdown()
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS))

        // Only this test's events: other tests' stat threads may still be sending.
        val params = setOf("""{"action":"x"}""", """{"d":"1"}""", """{"a":"1"}""")
        val events = StatSink.events.drop(start).filter { it.optString("params") in params }
        assertEquals(
            listOf("superappkit_session_management_error", "superappkit_session_management_debug", "custom_key"),
            events.map { it.getString("event_type") }
        )
        // The error goes out as a debug stats item, with its params serialised as a JSON object.
        assertEquals("type_debug_stats_item", events[0].getString("type"))
        assertEquals("""{"action":"x"}""", events[0].getString("params"))
    }
}
