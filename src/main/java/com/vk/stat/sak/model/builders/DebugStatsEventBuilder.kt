package com.vk.stat.sak.model.builders

import com.vk.stat.Stat
import com.vk.stat.sak.scheme.SchemeStatSak

class DebugStatsEventBuilder(private val item: SchemeStatSak.TypeDebugStatsItem) {
    fun buildAndSend() {
        Stat.send(item.toJson())
    }
}
