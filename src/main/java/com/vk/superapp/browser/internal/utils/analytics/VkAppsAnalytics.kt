/*
 * Also an open callback, so it fits a presenter's listener list; each pause reports a duration
 * only for the start before it.
 */
package com.vk.superapp.browser.internal.utils.analytics

import android.os.SystemClock
import com.vk.stat.Stat
import com.vk.stat.sak.model.builders.DebugStatsEventBuilder
import com.vk.stat.sak.scheme.SchemeStatSak
import com.vk.superapp.bridges.browser.VkWebAppOpenCallback
import org.json.JSONObject

/**
 * Stats of one opened mini app: a start event when it shows, a pause event with the time shown
 * when it leaves.
 */
class VkAppsAnalytics(
    val appId: Long,
    val isHtmlGame: Boolean,
    val source: String?,
    val trackCode: String?,
    val originalUrl: String? = null,
    val urlToLoad: String?
) : VkWebAppOpenCallback {

    /**
     * Monotonic start time from elapsedRealtime; null means no start is pending.
     */
    private var startedAt: Long? = null

    fun appStarted() {
        startedAt = SystemClock.elapsedRealtime()
        send(EVENT_START, params())
    }

    fun appPaused() {
        val params = params()
        // A start at 10000 ms and a pause at 13500 ms add time_spent_ms 3500; with no pending
        // start the key is left out.
        startedAt?.let { params.put("time_spent_ms", SystemClock.elapsedRealtime() - it) }
        startedAt = null
        send(EVENT_PAUSE, params)
    }

    /**
     * JSONObject.put with a null value drops the key, so a null track code or source is absent
     * rather than null.
     */
    private fun params() = JSONObject()
        .put("app_id", appId)
        .put("track_code", trackCode)
        .put("source", source)

    private fun send(eventType: String, params: JSONObject) {
        if (Stat.isEnable()) {
            DebugStatsEventBuilder(SchemeStatSak.TypeDebugStatsItem(eventType = eventType, params = params.toString()))
                .buildAndSend()
        }
    }

    private companion object {
        const val EVENT_START = "mini_app_start"
        const val EVENT_PAUSE = "mini_app_pause"
    }
}
