/*
 * Sends session stat events as string maps: errors, debug events and events under a custom type
 * key. STUB drops every event.
 */
package com.vk.superapp.sessionmanagment.api.domain.interactor

interface SessionStatInteractor {

    fun sendError(params: Map<String, String>)

    fun sendForDebug(params: Map<String, String>)

    fun sendWithCustomEventType(key: String, params: Map<String, String>)

    companion object {
        val STUB: SessionStatInteractor = object : SessionStatInteractor {
            override fun sendError(params: Map<String, String>) = Unit

            override fun sendForDebug(params: Map<String, String>) = Unit

            override fun sendWithCustomEventType(key: String, params: Map<String, String>) = Unit
        }
    }
}
