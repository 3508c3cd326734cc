package com.vk.auth.main

import com.vk.silentauth.SilentAuthInfo

/** The host trades a silent token for its own token and user id. */
interface VkSilentTokenExchanger {

    fun exchangeSilentToken(
        silentAuthInfo: SilentAuthInfo,
        modifiedUser: VkFastLoginModifiedUser?,
        source: SilentAuthSource,
    ): Result

    sealed class Result {
        class Success(val token: String, val uid: Long) : Result()
        class Error(val error: Throwable, val message: String, val isServerError: Boolean) : Result()
    }
}
