/*
 * Base presenter for the modal QR auth screen. initData turns ModalAuthInfo into a State.Normal
 * with info cells and renders it; the other actions read that state for the auth code, authId and
 * appId, so initData has to run first. Allowing auth logs a funnel event, then either shows an
 * error dialog for an unusable account type or sends the allow request, rendering Loading and
 * handing success to the subclass's onSuccessAuthAction. Request subscriptions are collected in
 * one CompositeDisposable that onDestroy disposes.
 */
package com.vk.auth.modal.base

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.vk.auth.common.R
import com.vk.auth.commonerror.handler.CommonApiErrorHandlerFactory
import com.vk.auth.commonerror.utils.subscribeWithApiErrorHandle
import com.vk.auth.modal.base.ModalAuthContract.InfoCell
import com.vk.auth.modal.base.ModalAuthContract.Presenter
import com.vk.auth.modal.base.ModalAuthContract.State
import com.vk.auth.modal.base.ModalAuthContract.View
import com.vk.core.extensions.addTo
import com.vk.core.icons.sak.generated.R.drawable as VKIcons
import com.vk.dto.common.id.UserId
import com.vk.registration.funnels.RegistrationFunnel
import com.vk.registration.funnels.RegistrationFunnelHost
import com.vk.stat.sak.scheme.SchemeStatSak
import com.vk.superapp.api.dto.qr.QrInfoResponse
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.multiaccount.api.MultiAccountUser
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

internal abstract class ModalAuthPresenter<out V>(
    private val context: Context,
    view: V
) : Presenter<V> where V : View, V : RegistrationFunnelHost {

    /**
     * lateinit: reading it before initData throws UninitializedPropertyAccessException, which
     * affects every action below.
     */
    protected lateinit var state: State.Normal
    protected val qrExperimentHelper = QrExperimentHelper()
    internal val view: V = view

    /**
     * Lazy, so the view's error delegate is created only when the first allow request subscribes.
     */
    private val commonErrorHandler by lazy { CommonApiErrorHandlerFactory.fromDelegate(view.createCommonApiErrorViewDelegate()) }
    /**
     * Once disposed in onDestroy, RxJava disposes anything later added to it immediately, so a
     * request started after onDestroy is cancelled at once.
     */
    private val disposables = CompositeDisposable()

    /**
     * Always yields service, device and location cells in that order; a fourth scope cell is added
     * only for unofficial apps with a non-empty scope list.
     */
    private fun buildInfoCells(info: ModalAuthInfo): List<InfoCell> {
        val serviceCell = InfoCell.InfoDomainCell(
            title = context.getString(R.string.vk_qr_auth_service),
            text = info.serviceName,
            description = info.serviceDomain,
            icon = getServiceIconRes(info.isOfficialApp)
        )
        val browserCell = InfoCell.InfoAuthCell(
            title = context.getString(R.string.vk_login_confirmation_device),
            text = info.deviceName,
            icon = VKIcons.vk_icon_computer_outline_24
        )
        // clientId is passed through Kotlin's nullable toString, so a missing scopeScreenInfo or
        // clientId reaches onLocationClick as the text "null".
        val locationCell = InfoCell.InfoAuthCell(
            title = context.getString(R.string.vk_qr_auth_location),
            text = info.locationAuthName,
            icon = VKIcons.vk_icon_place_outline_28,
            onClick = {
                view.onLocationClick(
                    info.ipAddress,
                    info.locationAuthName,
                    info.locationAuthMapUrl,
                    info.authId,
                    info.scopeScreenInfo?.clientId.toString()
                )
            }
        )

        val infoList = mutableListOf(
            serviceCell,
            browserCell,
            locationCell
        )

        // E.g. an unofficial app with two scopes gives true and four cells; an official app gives
        // false whatever its scopes.
        val isScopeAvailable = !info.isOfficialApp &&
                !info.scopeScreenInfo?.scopeList.isNullOrEmpty()

        // The !! below holds because isScopeAvailable already required a non-null, non-empty scope
        // list; only scope titles are shown.
        if (isScopeAvailable) {
            infoList.add(
                InfoCell.InfoScopeCell(
                    title = context.getString(R.string.vk_connect_terms_more),
                    scopeItems = info.scopeScreenInfo!!.scopeList.map { it.title },
                    icon = VKIcons.vk_icon_article_outline_28,
                    onClick = { view.onServiceDataClick() }
                )
            )
        }

        return infoList
    }


    /**
     * Official apps get the VK logo icon; any other service gets the generic services icon.
     */
    @DrawableRes
    private fun getServiceIconRes(isOfficialApp: Boolean): Int {
        return if(isOfficialApp) {
            VKIcons.vk_icon_logo_vk_outline_28
        } else {
            VKIcons.vk_icon_services_outline_28
        }
    }

    /**
     * The allow funnel event is logged for every user type, before the branch.
     */
    override fun handleUserTypeState(
        selectedUserId: UserId,
        selectedUserType: SelectedQrUserType
    ) {
        RegistrationFunnel.onAllowModalAuth(
            authId = state.authId,
            eventScreen = view.getEventScreen(),
            appId = state.appId,
            isSelectorAvailable = qrExperimentHelper.isSelectorAvailable()
        )

        when(selectedUserType) {
            // Deleted, banned and unavailable accounts never reach the allow request: each shows a
            // dialog whose close and cancel both close the modal, and logs an alert screen for the
            // funnel.
            SelectedQrUserType.DELETED, SelectedQrUserType.BANNED, SelectedQrUserType.UNAVAILABLE -> {
                @StringRes
                val errorMessage: Int?
                val screen: SchemeStatSak.EventScreen?
                when (selectedUserType) {
                    SelectedQrUserType.DELETED -> {
                        errorMessage = R.string.vk_qr_auth_user_deleted_error_message
                        screen = SchemeStatSak.EventScreen.ALERT_USER_DELETED
                    }
                    SelectedQrUserType.BANNED -> {
                        errorMessage = R.string.vk_qr_auth_user_blocked_error_message
                        screen = SchemeStatSak.EventScreen.ALERT_USER_BLOCKED
                    }
                    SelectedQrUserType.UNAVAILABLE -> {
                        errorMessage = R.string.vk_qr_auth_user_unavailable_error_message
                        screen = SchemeStatSak.EventScreen.ALERT_TRY_AGAIN
                    }
                    else -> {
                        errorMessage = null
                        screen = null
                    }
                }
                // Non-null for each of the three outer cases, so the dialog and the alert event
                // both happen for them.
                if (errorMessage != null) {
                    ModalAuthErrorHandler.showInvalidUserError(
                        context = context,
                        onClickClose = {
                            view.closeModal()
                        },
                        onClickCancel = {
                            view.closeModal()
                        },
                        textId = errorMessage
                    )
                }
                if (screen != null) {
                    RegistrationFunnel.openQrErrorAlert(
                        screenTo = screen,
                        authId = state.authId,
                        appId = state.appId
                    )
                }
            }
            // Only NORMAL users proceed to the server request.
            SelectedQrUserType.NORMAL -> onAllowAuth(selectedUserId)
        }
    }

    /**
     * Info cells are built once here; appId comes from the scope's clientId and may be null, and
     * it then travels into every funnel event.
     */
    override fun initData(info: ModalAuthInfo) {
        state = State.Normal(
            name = info.userName,
            avatarUrl = info.userAvatar,
            phone = info.userPhone,
            infoCells = buildInfoCells(info),
            authCode = info.authCode,
            authId = info.authId,
            serviceDomain = info.serviceDomain,
            browserName = info.browserName,
            appId = info.scopeScreenInfo?.clientId,
            isExternalCameraFlow = info.isExternalCameraFlow
        )
        // The first render; later renders switch to Loading or StopLoadingState.
        view.renderState(state)
    }

    /**
     * Loading is rendered before the request, and results are observed on the main thread so the
     * view can be updated directly.
     */
    override fun onAllowAuth(selectedUserId: UserId) {
        view.renderState(State.Loading)
        superappApi.auth.allowAuthByQrCode(state.authCode, selectedUserId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithApiErrorHandle(
                errorHandler = commonErrorHandler,
                func = { response ->
                    onSuccessAuthAction(response)
                },
                errorHandle = {
                    val exception = it.error
                    view.renderState(State.StopLoadingState)
                    ModalAuthErrorHandler.handleModalAuthError(
                        context = context,
                        exception = exception,
                        trackingUserId = state.authId,
                        screen = view.getEventScreen(),
                        onClose = CloseModalAction(this),
                        onCancel = CloseModalDismissAction(this),
                        error = it,
                        buttonStringId = R.string.close,
                        newDesign = qrExperimentHelper.isSelectorAvailable()
                    )
                }
            )
            .addTo(disposables)
    }

    /**
     * Called on the main thread with the server's response after a successful allow request; the
     * subclass decides what the screen does next.
     */
    abstract fun onSuccessAuthAction(response: QrInfoResponse)

    /**
     * Cancels every pending allow request; the presenter keeps no other subscriptions.
     */
    override fun onDestroy() {
        disposables.dispose()
    }

    /**
     * Two funnel events are logged in order, the tap and the return to the QR screen, before the
     * view switches the account.
     */
    override fun selectUser(selectedUser: MultiAccountUser) {
        RegistrationFunnel.onAccountTapedFromSelector(
            authId = state.authId,
            appId = state.appId
        )

        RegistrationFunnel.onReturnFromSelectorToQr(
            authId = state.authId,
            appId = state.appId,
            currentScreen = view.getEventScreen()
        )

        view.selectUser(selectedUser)
    }

    /**
     * The same funnel event is logged either way; isFromSelector only picks which view method
     * opens the switcher.
     */
    override fun showSwitcher(isFromSelector: Boolean) {
        RegistrationFunnel.openSelectorFromQr(
            currentScreen = view.getEventScreen(),
            screenTo = SchemeStatSak.EventScreen.MULTI_ACC_SWITCHER,
            authId = state.authId,
            appId = state.appId
        )

        if (isFromSelector) {
            view.showSwitcherFromSelector()
        } else {
            view.showSwitcher()
        }
    }
}
