package com.vk.stat

import com.vk.stat.sink.StatSink
import org.json.JSONObject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The stats client: off until init, then every event goes to the stats service. */
object Stat {

    private val initLatch = CountDownLatch(1)

    @Volatile
    private var enabled = false

    fun init() {
        enabled = true
        initLatch.countDown()
    }

    fun isEnable(): Boolean = enabled

    /** True when init ran within the timeout. */
    fun awaitInitialization(timeout: Long, unit: TimeUnit): Boolean = initLatch.await(timeout, unit)

    /** Dropped while stats are off. */
    fun send(event: JSONObject) {
        if (enabled) {
            StatSink.send(event)
        }
    }
}
