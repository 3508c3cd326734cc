package com.vk.auth.commonerror.handler

import android.content.Context
import com.vk.auth.commonerror.CommonApiErrorViewDelegate

object CommonApiErrorHandlerFactory {

    fun fromContext(context: Context): CommonApiErrorHandler = CommonApiErrorHandler(context, null)

    fun fromDelegate(delegate: CommonApiErrorViewDelegate): CommonApiErrorHandler =
        CommonApiErrorHandler(null, delegate)
}
