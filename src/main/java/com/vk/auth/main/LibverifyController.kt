package com.vk.auth.main

import android.content.Context

/**
 * One phone verification run by the verification SDK. Results come back through the listener.
 */
interface LibverifyController {
    fun setListener(listener: LibverifyListener?)
    fun onStartWithAuthKey(authKey: String, phone: String)
    fun setDisableSimDataSend(context: Context, disable: Boolean)
    fun isValidSmsCode(code: String): Boolean
    fun onEnterSmsCode(code: String)
    fun onResendSms()
    fun onConfirmed()
    fun onCancel()
}
