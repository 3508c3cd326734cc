package com.vk.superapp.browser.internal.bridges.js.features.libverify

import com.vk.auth.main.LibverifyListener

/**
 * The code the page receives in an error state.
 */
internal fun LibverifyListener.LibverifyError.mapToErrorCode(): Int = when (this) {
    is LibverifyListener.LibverifyError.IncorrectSmsCodeError -> 1
}
