/*
 * Starts the modal QR auth screen for a code. openModalAuth rejects an empty code or a context
 * without an AppCompatActivity, logs the funnel start, then asks the repository for QR info sized
 * to a map area taken from dimension resources and the screen width. On success showSingleInstance
 * checks the response and launches the host activity with info from the factory, returning an
 * error instead when data is missing. On failure closeHostActivity sends a close intent before the
 * error is shown. Each outcome is reported to the optional callback.
 */
package com.vk.auth.modal.base

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.vk.auth.common.R
import com.vk.auth.commonerror.handler.CommonApiErrorHandlerFactory
import com.vk.auth.commonerror.utils.subscribeWithApiErrorHandle
import com.vk.core.extensions.toActivitySafe
import com.vk.registration.funnels.RegistrationFunnel
import com.vk.superapp.api.dto.qr.ModalAuthFlowType
import com.vk.superapp.api.dto.qr.QrInfoResponse

internal class ModalAuthOpenerDelegate(context: Context) : ModalAuthOpenerInterface {

    /**
     * The factory, error handler and repository are created once per delegate and reused by every
     * openModalAuth call.
     */
    private val infoFactory = ModalAuthInfoFactory()
    /**
     * Built from the constructor context, which need not be the context later passed to
     * openModalAuth.
     */
    private val errorHandler = CommonApiErrorHandlerFactory.fromContext(context)
    private val qrInfoRepository = QrInfoRepository()

    override fun openModalAuth(
        context: Context,
        authParams: ModalAuthOpenerInterface.AuthParams,
        callback: ModalAuthOpenerInterface.AuthOpenCallback?
    ) {
        val authCode = authParams.code
        // Null and empty codes are treated alike: the error is reported with the caller's authId
        // and passed to the callback, and nothing else runs.
        if (authCode.isNullOrEmpty()) {
            val exception = IllegalStateException("authCode must not be null")
            ModalAuthErrorHandler.handleModalAuthError(context, exception, authParams.authId)
            callback?.error(exception)
            return
        }
        val mapViewHeight = context.resources.getDimension(R.dimen.vk_qr_map_view_height)
        val start = context.resources.getDimension(R.dimen.vk_qr_map_view_start_padding)
        val end = context.resources.getDimension(R.dimen.vk_qr_map_view_end_padding)
        // getDimension returns pixels as a float, so the width stays fractional until toInt at the
        // request; e.g. 1080 - (48.0 + 48.0) = 984.0, sent as 984.
        val mapViewWidth = context.resources.displayMetrics.widthPixels - (start + end)
        // A context that does not resolve to an AppCompatActivity is rejected like an empty code,
        // before the funnel event and the request are started.
        val activity = context.toActivitySafe() as? AppCompatActivity
        if (activity == null) {
            val exception = IllegalStateException("context must resolve to an AppCompatActivity")
            ModalAuthErrorHandler.handleModalAuthError(context, exception, authParams.authId)
            callback?.error(exception)
            return
        }

        // Logged only after both checks pass, so rejected calls leave no start event; selector
        // availability comes from a fresh QrExperimentHelper on each call.
        RegistrationFunnel.onModalAuthFlowStart(
            authId = authParams.authId,
            appId = authParams.appId,
            isSelectorAvailable = QrExperimentHelper().isSelectorAvailable()
        )

        // On failure the host activity is closed before the error is shown. On success the
        // callback is notified only after the launch attempt: of success, or of the error when
        // nothing was launched.
        qrInfoRepository.handleQrInfo(context, mapViewHeight.toInt(), mapViewWidth.toInt(), authCode)
            .subscribeWithApiErrorHandle(
                errorHandler = errorHandler,
                func = { response ->
                    val error = showSingleInstance(
                        activity,
                        response,
                        authCode,
                        authParams.authId,
                        authParams.isExternalAuth
                    )
                    if (error == null) callback?.success() else callback?.error(error)
                },
                errorHandle = {
                    closeHostActivity(context)
                    ModalAuthErrorHandler.handleModalAuthError(
                        context = context,
                        exception = it.error,
                        trackingUserId = authParams.authId,
                        screen = null,
                        appId = authParams.appId,
                        error = it,
                        buttonStringId = R.string.close
                    )
                    callback?.error(it.error)
                }
            )
    }

    /**
     * Closing goes through an intent to ModalAuthHostActivity started from the given context.
     */
    private fun closeHostActivity(context: Context) {
        context.startActivity(ModalAuthHostActivity.getCloseIntent(context))
    }

    /**
     * Returns null once the host activity has been started, otherwise the exception already
     * reported here.
     */
    private fun showSingleInstance(
        activity: AppCompatActivity,
        response: QrInfoResponse,
        authCode: String,
        authId: String?,
        isExternalAuth: Boolean
    ): Throwable? {
        val authClientInfo = response.authClientInfo
        val profile = response.profile
        // The caller's authId wins, then the one in the response's client info, then an empty
        // string; e.g. a null caller id with response id "42" gives "42".
        val resolvedAuthId = authId ?: response.authClientInfo?.authId ?: ""
        var externalAuth = isExternalAuth

        // Missing client info or profile is reported here, nothing is launched, and the error is
        // returned for the caller's callback.
        if (authClientInfo == null || profile == null) {
            val exception = IllegalStateException("auth_info or profile must not be null")
            ModalAuthErrorHandler.handleModalAuthError(
                activity,
                exception,
                resolvedAuthId
            )
            return exception
        } else {
            // QrAuthFlow keeps the caller's isExternalAuth; MvkAuthFlow forces it to false, so
            // that flow is never marked as an external camera flow.
            when (authClientInfo.flowType) {
                ModalAuthFlowType.QrAuthFlow -> {

                }
                ModalAuthFlowType.MvkAuthFlow -> externalAuth = false
            }

            // The resolved authId, not the raw parameter, goes into the info so the launched
            // screen and funnel events share one id.
            val info = infoFactory.getQrInfo(
                ModalAuthInfoFactory.ModalAuthInfoParams(
                    flowType = authClientInfo.flowType,
                    authCode = authCode,
                    authId = resolvedAuthId,
                    authClientInfo = authClientInfo,
                    userInfo = profile,
                    isExternalCameraFlow = externalAuth
                )
            )
            // Launched from the resolved activity rather than the original context.
            activity.startActivity(ModalAuthHostActivity.getLaunchIntent(activity, info))
        }
        // Reached only on the launch branch, since the missing-data branch returns earlier.
        return null
    }
}
