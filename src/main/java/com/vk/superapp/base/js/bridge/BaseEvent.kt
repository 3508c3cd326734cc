package com.vk.superapp.base.js.bridge

import com.google.gson.JsonObject

/**
 * Marker of one JS-bridge method's event family: what the page sends (Parameters) and what it
 * gets back (Response or Error).
 */
interface BaseEvent {

    interface Parameters

    interface Response {
        fun setRequestId(requestId: String): Response
        fun toJson(): JsonObject
    }

    interface Error {
        interface Data
    }
}
