/*
 * Sends session-management stats as debug events. Each public method queues work on one executor.
 * That work waits briefly for Stat, drops the event if stats are disabled, and otherwise packs the
 * params into a JSON string inside a debug stats item. Errors and debug messages use fixed event
 * types, while sendWithCustomEventType uses the given key as the type.
 */
package com.vk.superapp.sessionmanagment.impl

import com.vk.stat.Stat
import com.vk.stat.sak.model.builders.DebugStatsEventBuilder
import com.vk.stat.sak.scheme.SchemeStatSak
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class SessionStatInteractorImpl(
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
) : SessionStatInteractor {

    override fun sendError(params: Map<String, String>) {
        executor.submit { sendDebugStats(EVENT_ERROR_STATS_TYPE, params) }
    }

    override fun sendForDebug(params: Map<String, String>) {
        executor.submit { sendDebugStats(EVENT_DEBUG_STATS_TYPE, params) }
    }

    override fun sendWithCustomEventType(key: String, params: Map<String, String>) {
        executor.submit { sendDebugStats(key, params) }
    }

    companion object {
        private const val EVENT_ERROR_STATS_TYPE = "superappkit_session_management_error"
        private const val EVENT_DEBUG_STATS_TYPE = "superappkit_session_management_debug"

        private fun sendDebugStats(eventType: String, params: Map<String, String>) {
            // Waits up to five seconds on the executor thread, not the caller's, and continues
            // whether or not initialization finished. Because there is a single thread, one wait
            // delays every event queued behind it.
            Stat.awaitInitialization(5L, TimeUnit.SECONDS)
            if (!Stat.isEnable()) {
                return
            }
            JSONObject().let { jsonObject ->
                params.forEach { entry ->
                    jsonObject.put(entry.key, entry.value)
                }
                SchemeStatSak.TypeDebugStatsItem(
                    eventType = eventType,
                    params = jsonObject.toString()
                ).let { item -> DebugStatsEventBuilder(item).buildAndSend() }
            }
        }
    }

}
