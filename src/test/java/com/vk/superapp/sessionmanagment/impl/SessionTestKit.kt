/*
 * Helpers shared by the session tests. They provide an executor that runs work inline, a single
 * encryption thread, and factories for authorized sessions and toggles. They also provide a poller
 * for asynchronously sent stats, a scheduler whose periodic task runs only when a test calls it,
 * and a stats recorder. Tests build SessionManagementImpl through executors() and toggles(), so
 * changing a default here changes every test that relies on it.
 */
package com.vk.superapp.sessionmanagment.impl

import com.vk.dto.common.id.UserId
import com.vk.stat.sink.StatSink
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** Executors, toggles and recorders shared by the session tests. */
internal object SessionTestKit {

    /**
     * Runs each task on the calling thread, so work handed to it finishes before the call returns.
     */
    val direct = Executor { it.run() }

    /**
     * One thread serves all tests, and the migration test builds its own AesEncryptionManager on
     * it too.
     */
    val encryption = Executors.newSingleThreadExecutor()

    /**
     * The default token is "t" followed by the id, so authorized(5) carries "t5".
     */
    fun authorized(id: Long, token: String = "t$id") = Session.Authorized(Session.UserData(UserId(id)), token)

    /**
     * init replaces only the initial-load executor; the other slots get the direct executor, the
     * encryption thread and the given scheduler.
     */
    fun executors(init: Executor = direct, scheduler: ManualScheduler = ManualScheduler()) =
        SessionManagementImpl.ExecutorsProvider({ init }, { direct }, { encryption }, { scheduler })

    /**
     * The first toggle is always true, and the rest default to true so a test switches off only
     * what it checks.
     */
    fun toggles(nonEncrypted: Boolean = true, file: Boolean = true, lite: Boolean = true) =
        SessionManagementImpl.Toggles({ true }, { file }, { nonEncrypted }, { lite })

    /** The stat events of [eventType] sent since [from], waiting up to 10 s for the first. */
    fun statEvents(from: Int, eventType: String): List<JSONObject> {
        // Polls every 20 ms for up to 10 s until at least one match appears, then returns all
        // matches; if none arrive in time, the list is empty.
        val end = System.currentTimeMillis() + 10_000
        fun matching() = StatSink.events.drop(from).filter { it.optString("event_type") == eventType }
        while (matching().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        return matching()
    }
}

/** Keeps the fixed-rate task so a test runs its ticks by hand. */
internal class ManualScheduler : ScheduledThreadPoolExecutor(1) {
    var task: Runnable? = null
    var future: ScheduledFuture<*>? = null

    override fun scheduleAtFixedRate(command: Runnable, initialDelay: Long, period: Long, unit: TimeUnit): ScheduledFuture<*> {
        task = command
        // The real task is scheduled an hour out and then hourly, so it never fires during a test;
        // the stored command and future let a test run a tick or cancel it.
        return super.scheduleAtFixedRate(command, 1, 1, TimeUnit.HOURS).also { future = it }
    }
}

/** Records the error stats a storage sends. */
internal class RecordingStats : SessionStatInteractor {
    /**
     * A copy-on-write list, so sends from storage threads can append while a test reads it.
     */
    val errors = CopyOnWriteArrayList<Map<String, String>>()

    override fun sendError(params: Map<String, String>) {
        errors += params
    }

    override fun sendForDebug(params: Map<String, String>) = Unit

    override fun sendWithCustomEventType(key: String, params: Map<String, String>) = Unit

    /**
     * Maps each recorded error to its "action" value, or to null when it has none.
     */
    fun actions() = errors.map { it["action"] }
}
