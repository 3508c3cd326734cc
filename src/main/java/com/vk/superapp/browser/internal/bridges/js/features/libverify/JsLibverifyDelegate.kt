/*
 * Bridges a web app's libverify phone-verification calls to a LibverifyController and reports
 * progress back as LIBVERIFY_CHANGE_STATE events. start tears down any previous session, builds a
 * controller through AuthLibBridge and attaches a listener whose callbacks drive the shared state
 * and loaderVisible fields. checkOTP, resend and cancel act on that same controller. Each public
 * call first passes through bridge.onJsApiCalled and answers through sendResult. An event goes out
 * only when the state or loader flag actually changes and the current state is JsonSerializable,
 * so Idle is never reported.
 */
package com.vk.superapp.browser.internal.bridges.js.features.libverify

import android.Manifest
import android.content.Context
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.LibverifyController
import com.vk.auth.main.LibverifyListener
import com.vk.permission.PermissionHelper
import com.vk.superapp.browser.internal.bridges.JsApiEvent
import com.vk.superapp.browser.internal.bridges.JsApiMethodType
import com.vk.superapp.browser.internal.bridges.js.JsVkBrowserCoreBridge
import com.vk.superapp.core.errors.VkAppsErrors
import com.vk.superapp.core.utils.WebLogger
import org.json.JSONException
import org.json.JSONObject

internal class JsLibverifyDelegate(
    private val bridge: JsVkBrowserCoreBridge
) {

    private val appContext: Context = AuthLibBridge.getAppContext()

    /**
     * Null before start, after cancel and after completion; while it is null, checkOTP and resend
     * fail with ACCESS_DENIED.
     */
    private var controller: LibverifyController? = null
    private var state: LibverifyState = LibverifyState.Idle
    /**
     * Last known loader visibility, sent with every state event as current_loader_state.
     */
    private var loaderVisible: Boolean = false

    /**
     * Equality gates the event: the objects compare by identity and the data-class states by
     * value, so setting CallReset(4) twice sends one event. Moving to Idle updates the field but
     * emits nothing, because Idle does not extend JsonSerializable.
     */
    private fun setCurrentState(newState: LibverifyState) {
        if (state != newState) {
            WebLogger.i("[$TAG][State] state updated, currentState - $newState")
            state = newState
            (newState as? JsonSerializable)?.let {
                bridge.sendEventData(JsApiEvent.LIBVERIFY_CHANGE_STATE, it.toJson(loaderVisible))
            }
        }
    }

    /**
     * Re-sends the current state with the new flag; while the state is Idle the flag changes
     * silently.
     */
    private fun setCurrentLoaderState(visible: Boolean) {
        if (loaderVisible != visible) {
            WebLogger.i("[$TAG][State] loader state updated, currentLoaderState - $visible")
            loaderVisible = visible
            (state as? JsonSerializable)?.let {
                bridge.sendEventData(JsApiEvent.LIBVERIFY_CHANGE_STATE, it.toJson(visible))
            }
        }
    }

    fun cancel(json: String) {
        val callType = JsApiMethodType.LIBVERIFY_CANCEL
        if (!bridge.onJsApiCalled(callType, json)) return

        // The same teardown as in start and onCompleted: clear the listener, cancel, then drop the
        // reference.
        controller?.setListener(null)
        controller?.onCancel()
        controller = null
        // Idle is set before the loader is cleared, so neither step emits an event; the page
        // learns of the cancel only through the success result.
        setCurrentState(LibverifyState.Idle)
        setCurrentLoaderState(false)
        sendResult(callType, null)
    }

    fun checkIsSupported(json: String) {
        val callType = JsApiMethodType.LIBVERIFY_SUPPORTED
        if (!bridge.onJsApiCalled(callType, json)) return

        WebLogger.i("[$TAG] checkIsSupported called")
        // supported is true only when both the libverify flag and cuaEnabled are on; the reply
        // also carries CURRENT_LIBVERIFY_BRIDGE_VERSION, currently 1.
        val isLibverifyEnable = AuthLibBridge.signUpModel.libverifyInfo.useLibverify
        val isCuaEnabled = AuthLibBridge.signUpModel.libverifyInfo.cuaEnabled
        val resJson = JSONObject().apply {
            put("supported", isLibverifyEnable && isCuaEnabled)
            put("version", CURRENT_LIBVERIFY_BRIDGE_VERSION)
        }
        bridge.sendEventSuccess(callType, resJson)
    }

    fun checkOTP(json: String) {
        val callType = JsApiMethodType.LIBVERIFY_CHECK
        if (!bridge.onJsApiCalled(callType, json)) return

        try {
            // A missing otp throws JSONException, which sendResult reports as MISSING_PARAMS.
            val otp = JSONObject(json).getString("otp")
            WebLogger.i("[$TAG] checkOTP called")
            // With no active session, the IllegalStateException is mapped to ACCESS_DENIED.
            val controller = controller ?: run {
                sendResult(callType, IllegalStateException())
                return
            }
            // A valid code goes to the controller, and its outcome arrives later through the
            // listener. An invalid code moves the state to Error, yet the call still reports
            // success.
            if (controller.isValidSmsCode(otp)) {
                controller.onEnterSmsCode(otp)
                WebLogger.i("[$TAG] valid OTP")
            } else {
                setCurrentState(LibverifyState.Error(LibverifyListener.LibverifyError.IncorrectSmsCodeError("")))
                WebLogger.i("[$TAG] invalid OTP")
            }
            sendResult(callType, null)
        } catch (e: Exception) {
            WebLogger.i("[$TAG] checkOTP failed, exc: ${e.printStackTrace()}")
            sendResult(callType, e)
        }
    }

    fun resend(json: String) {
        val callType = JsApiMethodType.LIBVERIFY_RESEND
        if (!bridge.onJsApiCalled(callType, json)) return

        // Forces the SMS state; if the state is already SMS, no event is sent.
        controller?.let {
            it.onResendSms()
            setCurrentState(LibverifyState.SMS)
            sendResult(callType, null)
        } ?: sendResult(callType, IllegalStateException())
    }

    fun start(json: String) {
        val callType = JsApiMethodType.LIBVERIFY_START
        if (!bridge.onJsApiCalled(callType, json)) return

        try {
            // Parsing happens before the teardown, so a request without auth_key fails with
            // MISSING_PARAMS and leaves any running session untouched.
            val authKey = JSONObject(json).getString("auth_key")
            WebLogger.i("[$TAG] start called")
            // The previous session is torn down silently, since Idle emits nothing, before a new
            // controller replaces it.
            controller?.setListener(null)
            controller?.onCancel()
            controller = null
            setCurrentState(LibverifyState.Idle)
            setCurrentLoaderState(false)
            // Throws IllegalStateException when no controller can be created, which the catch
            // turns into ACCESS_DENIED.
            createController()
            // SIM data sending is disabled whenever READ_PHONE_STATE has not been granted.
            val hasPermission = PermissionHelper.allPermissionGranted(appContext, arrayOf(Manifest.permission.READ_PHONE_STATE))
            controller?.setDisableSimDataSend(appContext, !hasPermission)
            controller?.onStartWithAuthKey(authKey, "")
            sendResult(callType, null)
        } catch (e: Exception) {
            WebLogger.i("[$TAG] start failed, exc: ${e.printStackTrace()}")
            sendResult(JsApiMethodType.LIBVERIFY_START, e)
        }
    }

    /**
     * The field is assigned before the listener is attached. The listener reads the field rather
     * than newController, so its callbacks act on whichever controller is current.
     */
    private fun createController() {
        AuthLibBridge.getLibverifyControllerProvider()?.createLibverifyController(
            AuthLibBridge.getAppContext(), AuthLibBridge.signUpModel.libverifyInfo.accountService
        )?.also { newController ->
            controller = newController
            newController.setListener(object : LibverifyListener {
                override fun onCallInInfoUpdated(phoneToCall: String?, numberTimeout: Int?) {}

                // A digits count selects the call-reset flow; without one, the flow falls back to
                // SMS.
                override fun onCallResetInfoUpdated(digitsCount: Int?, callerPhoneMask: String?) {
                    WebLogger.i("[$TAG] onCallResetInfoUpdated")
                    if (digitsCount != null) setCurrentState(LibverifyState.CallReset(digitsCount))
                    else setCurrentState(LibverifyState.SMS)
                }

                // Completed is emitted first, with the session and token. The teardown then sets
                // Idle, so clearing the loader sends nothing, and Completed is the last event the
                // page sees.
                override fun onCompleted(phone: String, sessionId: String, token: String) {
                    WebLogger.i("[$TAG] onCompleted")
                    setCurrentState(LibverifyState.Completed(sessionId, token))
                    controller?.onConfirmed()
                    controller?.setListener(null)
                    controller?.onCancel()
                    controller = null
                    setCurrentState(LibverifyState.Idle)
                    setCurrentLoaderState(false)
                }

                override fun onError(libverifyError: LibverifyListener.LibverifyError) {
                    WebLogger.i("[$TAG] onError")
                    setCurrentState(LibverifyState.Error(libverifyError))
                }

                // When mobile ID is unavailable, the flow falls back to SMS.
                override fun onMobileIdAvailabilityUpdated(available: Boolean) {
                    if (available) {
                        WebLogger.i("[$TAG] onMobileIdAvailabilityUpdated")
                        setCurrentState(LibverifyState.MobileID)
                    } else setCurrentState(LibverifyState.SMS)
                }

                // Handles an incoming SMS the same way checkOTP does, but sends no method result;
                // it does nothing once the controller is gone.
                override fun onNotification(sms: String) {
                    WebLogger.i("[$TAG] onNotification")
                    controller?.let {
                        if (it.isValidSmsCode(sms)) {
                            it.onEnterSmsCode(sms)
                            WebLogger.i("[$TAG] valid OTP")
                        } else {
                            setCurrentState(LibverifyState.Error(LibverifyListener.LibverifyError.IncorrectSmsCodeError("")))
                            WebLogger.i("[$TAG] invalid OTP")
                        }
                    }
                }

                override fun onProgress(show: Boolean) {
                    setCurrentLoaderState(show)
                }

                override fun onStateChanged(state: LibverifyListener.State) {
                    if (state == LibverifyListener.State.ENTER_SMS_CODE) {
                        WebLogger.i("[$TAG] onStateChanged")
                        // ENTER_SMS_CODE switches to SMS only from Idle or Error, so it never
                        // overrides MobileID, CallReset or an existing SMS state.
                        if (this@JsLibverifyDelegate.state == LibverifyState.Idle || this@JsLibverifyDelegate.state is LibverifyState.Error) {
                            setCurrentState(LibverifyState.SMS)
                        }
                    }
                }

            })
        } ?: throw IllegalStateException("There is no libverify controller provider! Please provide it in Superappkit.init or AuthLibBridge.init")
    }

    /**
     * A null exception yields {"result": true}. IllegalStateException maps to ACCESS_DENIED,
     * JSONException to MISSING_PARAMS, and any other exception to a failure carrying {"result":
     * false}.
     */
    private fun sendResult(type: JsApiMethodType, e: Exception?) {
        val resultJson: (Boolean) -> JSONObject = { result -> JSONObject().put("result", result) }

        if (e == null) {
            bridge.sendEventSuccess(type, resultJson(true))
        } else when (e) {
            is IllegalStateException -> bridge.sendEventFailed(type, VkAppsErrors.Client.ACCESS_DENIED)
            is JSONException -> bridge.sendEventFailed(type, VkAppsErrors.Client.MISSING_PARAMS)
            else -> bridge.sendEventFailed(type, resultJson(false))
        }
    }

    private companion object {
        const val CURRENT_LIBVERIFY_BRIDGE_VERSION = 1
        const val TAG = "JsLibverifyDelegate"
    }
}
