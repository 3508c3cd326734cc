package com.vk.auth.main

import android.content.Context

/**
 * Given by the host to AuthLibBridge.init; builds a controller for each verification.
 */
fun interface LibverifyControllerProvider {
    fun createLibverifyController(context: Context, accountService: String?): LibverifyController?
}
