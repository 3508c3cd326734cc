/*
 * Only two origins, so a when lists UNKNOWN and IM_CHAT_MARUSIA.
 */
package com.vk.superapp.browser.internal.utils.analytics

/**
 * Where a mini app was opened from.
 */
enum class MiniAppEntryPoint {
    UNKNOWN,
    IM_CHAT_MARUSIA
}
