package com.vk.auth.commonerror.handler

import android.content.Context
import com.vk.auth.commonerror.CommonApiErrorViewDelegate

/**
 * Where common API errors of one screen are shown: its context or its view delegate.
 */
class CommonApiErrorHandler internal constructor(
    val context: Context?,
    val delegate: CommonApiErrorViewDelegate?
)
