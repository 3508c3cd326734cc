/*
 * Tells the switcher which screen opened it; only Unknown exists.
 */
package com.vk.superapp.multiaccount.api

/**
 * Where the switcher was opened from.
 */
sealed class MultiAccountEntryPoint {

    class Unknown : MultiAccountEntryPoint()
}
