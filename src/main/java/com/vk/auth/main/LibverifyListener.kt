package com.vk.auth.main

/**
 * What a LibverifyController reports during a verification.
 */
interface LibverifyListener {
    fun onCallInInfoUpdated(phoneToCall: String?, numberTimeout: Int?)
    fun onCallResetInfoUpdated(digitsCount: Int?, callerPhoneMask: String?)
    fun onCompleted(phone: String, sessionId: String, token: String)
    fun onError(libverifyError: LibverifyError)
    fun onMobileIdAvailabilityUpdated(available: Boolean)
    fun onNotification(sms: String)
    fun onProgress(show: Boolean)
    fun onStateChanged(state: State)

    enum class State {
        ENTER_SMS_CODE
    }

    sealed class LibverifyError {
        /**
         * A plain class: each wrong code is a new error.
         */
        class IncorrectSmsCodeError(val code: String) : LibverifyError()
    }
}
