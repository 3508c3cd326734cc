// Stand-in for the phone-verification SDK's controller, synchronous. The right code is the last
// four characters of the auth key.
package com.vk.auth.main

import android.content.Context

class StandInLibverifyController : LibverifyController {

    var listener: LibverifyListener? = null
        private set
    var simDataDisabled = false
        private set
    var resends = 0
        private set
    var confirmed = false
        private set
    var cancelled = false
        private set
    val enteredCodes = mutableListOf<String>()
    private var authKey = ""

    override fun setListener(listener: LibverifyListener?) {
        this.listener = listener
    }

    /**
     * Nothing is sent and progress ends at once, where the SDK verifies asynchronously and sends
     * an SMS.
     */
    override fun onStartWithAuthKey(authKey: String, phone: String) {
        this.authKey = authKey
        listener?.onProgress(true)
        listener?.onMobileIdAvailabilityUpdated(!simDataDisabled)
        listener?.onProgress(false)
    }

    override fun setDisableSimDataSend(context: Context, disable: Boolean) {
        simDataDisabled = disable
    }

    override fun isValidSmsCode(code: String): Boolean = code.length == 4 && code.all { it.isDigit() }

    override fun onEnterSmsCode(code: String) {
        enteredCodes.add(code)
        if (code == authKey.takeLast(4)) {
            listener?.onCompleted("", "session-$authKey", "token-$code")
        } else {
            listener?.onError(LibverifyListener.LibverifyError.IncorrectSmsCodeError(code))
        }
    }

    override fun onResendSms() {
        // Only counted; no new code is sent.
        resends++
    }

    override fun onConfirmed() {
        confirmed = true
    }

    override fun onCancel() {
        cancelled = true
    }
}
