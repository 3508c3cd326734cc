/*
 * Each constant carries the exact name the page calls; together they cover checking support,
 * starting, checking, resending and cancelling.
 */
package com.vk.superapp.browser.internal.bridges

/**
 * Page methods the browser answers itself, by the name the page calls.
 */
enum class JsApiMethodType(val methodName: String) {
    LIBVERIFY_SUPPORTED("VKWebAppLibverifySupported"),
    LIBVERIFY_START("VKWebAppLibverifyStart"),
    LIBVERIFY_CHECK("VKWebAppLibverifyCheck"),
    LIBVERIFY_RESEND("VKWebAppLibverifyResend"),
    LIBVERIFY_CANCEL("VKWebAppLibverifyCancel")
}
