/*
 * Each constant carries the exact event name the page listens for; only one event exists.
 */
package com.vk.superapp.browser.internal.bridges

/**
 * Events the browser sends to the page unasked, by the name the page listens for.
 */
enum class JsApiEvent(val eventName: String) {
    LIBVERIFY_CHANGE_STATE("VKWebAppLibverifyChangeState")
}
