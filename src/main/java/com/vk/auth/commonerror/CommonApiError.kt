package com.vk.auth.commonerror

/**
 * An API call's failure as handed to a screen.
 */
class CommonApiError(val error: Throwable)
