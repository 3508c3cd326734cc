// Stand-in for the stats service of the com.vk library: keeps every event in order, logs it
// (Log.i "Stat") and prints "[stat] <json>".
package com.vk.stat.sink

import android.util.Log
import org.json.JSONObject
import java.util.Collections

object StatSink {

    private val sent = Collections.synchronizedList(mutableListOf<JSONObject>())

    val events: List<JSONObject> get() = synchronized(sent) { sent.toList() }

    fun send(event: JSONObject) {
        val json = event.toString()
        sent.add(event)
        Log.i("Stat", json)
        println("[stat] $json")
    }
}
