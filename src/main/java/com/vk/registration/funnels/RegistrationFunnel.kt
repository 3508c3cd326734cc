/*
 * Turns registration and sign-in UI happenings into funnel analytics calls on
 * RegistrationFunnelsTracker, attaching RegistrationFieldItem lists built from ids, counts and
 * flags. Methods mainly take one of three routes. Plain events go straight to
 * RegistrationFunnelsTracker.event on the calling thread. Screen changes go through
 * proceedToScreen, which hands a ScreenProceedRunnable to ThreadUtils.runUiThread. Flow-specific
 * actions go through runIfCurrentScreenValid, and a few methods call the tracker's return, skip,
 * fail, substitute or field-setting entry points directly. Code-based sign-in reporters share
 * buildScreenFields, which picks the id field name by screen, and the landing and proceed-as entry
 * points reset both trackers before reporting their first screen.
 */
package com.vk.registration.funnels

import com.vk.stat.sak.scheme.SchemeStatSak.EventScreen
import com.vk.stat.sak.scheme.SchemeStatSak.RegistrationFieldItem
import com.vk.stat.sak.scheme.SchemeStatSak.TypeRegistrationItem
import com.vk.superapp.core.utils.ThreadUtils

/**
 * Declares no properties of its own, so every piece of funnel state read or changed here lives in
 * RegistrationFunnelsTracker or RegistrationElementsTracker.
 */
object RegistrationFunnel {

    /**
     * Returns the first field in the tracker's current-screen list whose name matches, or null
     * when none does. If the same name appears twice, the later entry is never returned.
     */
    fun getCurrentScreenField(fieldName: RegistrationFieldItem.Name): RegistrationFieldItem? =
        RegistrationFunnelsTracker.currentScreenFields.firstOrNull { it.name == fieldName }

    /**
     * Same first-match lookup as getCurrentScreenField, but over the tracker's previous-screen
     * list.
     */
    fun getPreviousScreenField(fieldName: RegistrationFieldItem.Name): RegistrationFieldItem? =
        RegistrationFunnelsTracker.previousScreenFields.firstOrNull { it.name == fieldName }

    /**
     * A plain event with no fields. Like the other one-line event methods, it calls the tracker
     * directly on the calling thread rather than through runUiThread.
     */
    fun onAccessTokenProvided() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.ACCESS_TOKEN_PROVIDED)
    }

    /**
     * The switcher is passed as the field screen, so buildScreenFields names the id AUTH_CODE_ID,
     * and the selector flag is fixed to true. Because appId is an Int?, a null appId becomes the
     * text "null" through toString and still produces an APP_ID field. For example, appId 42
     * yields [AUTH_CODE_ID=authId, APP_ID="42", AVAILABLE_MULTIACC_SELECTOR].
     */
    fun onAccountTapedFromSelector(authId: String, appId: Int?) {
        RegistrationFunnelsTracker.event(
            TypeRegistrationItem.EventType.SWITCH_ACCOUNT_TAP,
            buildScreenFields(
                authId,
                EventScreen.MULTI_ACC_SWITCHER,
                appId.toString(),
                true
            )
        )
    }

    /**
     * Only the QR and entry confirmation screens produce an event; any other eventScreen falls
     * into else and nothing is logged. Passing eventScreen into buildScreenFields makes the QR
     * branch send the code as QR_CODE_ID and the entry branch send it as AUTH_CODE_ID.
     */
    fun onAllowModalAuth(
        authId: String,
        eventScreen: EventScreen,
        appId: Int?,
        isSelectorAvailable: Boolean
    ) {
        when (eventScreen) {
            EventScreen.QR_CODE_ASK_CONFIRM -> {
                RegistrationFunnelsTracker.event(
                    TypeRegistrationItem.EventType.ENTRY_BY_QR_CODE_CONFIRM_TAP,
                    buildScreenFields(
                        authId,
                        eventScreen,
                        appId.toString(),
                        isSelectorAvailable
                    )
                )
            }
            EventScreen.ENTRY_ASK_CONFIRM -> {
                RegistrationFunnelsTracker.event(
                    TypeRegistrationItem.EventType.ENTRY_CONFIRM_TAP,
                    buildScreenFields(
                        authId,
                        eventScreen,
                        appId.toString(),
                        isSelectorAvailable
                    )
                )
            }
            else -> Unit
        }
    }

    fun onAnotherWayAuthClicked() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CHOOSE_ANOTHER_WAY)
    }

    /**
     * No screen is passed, so the code is sent as AUTH_CODE_ID. Here appId is already text and is
     * left out of the fields when null, unlike the Int? variants, which stringify it.
     */
    fun onAuthCodeIrrelevant(authId: String, appId: String? = null, isSelectorAvailable: Boolean) {
        RegistrationFunnelsTracker.event(
            TypeRegistrationItem.EventType.ALERT_REFRESH_ERROR,
            buildScreenFields(
                authId,
                null,
                appId,
                isSelectorAvailable
            )
        )
    }

    /**
     * The caller chooses the event type. Fields default to null, and userId goes in as the third
     * tracker argument.
     */
    fun onAuthFullyCompleted(
        event: TypeRegistrationItem.EventType,
        fields: ArrayList<RegistrationFieldItem>? = null,
        userId: Long
    ) {
        RegistrationFunnelsTracker.event(event, fields, userId)
    }

    /**
     * Start events carry no fields. The landing entry points further down, not this one, are the
     * ones that reset the trackers.
     */
    fun onAuthStart() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.AUTH_START)
    }

    fun onAuthSubApp() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.AUTH_SUBAPP)
    }

    fun onAuthSubAppSuccess() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.AUTH_SUBAPP_SUCCESS)
    }

    fun onAvailableAuthWithoutPassword() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.AVAILABLE_AUTH_WITHOUT_PASSWORD)
    }

    fun onBusinessRegistrationStart() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CREATE_BUSINESS_START)
    }

    /**
     * Without error text, the event carries null rather than an empty list, so no
     * CALLIN_ERROR_TEXT field is sent.
     */
    fun onCallInErrorAlertShow(callInErrorText: String?) {
        RegistrationFunnelsTracker.event(
            TypeRegistrationItem.EventType.ALERT_CALLIN_ENTRY_ERROR,
            if (callInErrorText != null) {
                arrayListOf(
                    makeField(
                        RegistrationFieldItem.Name.CALLIN_ERROR_TEXT,
                        callInErrorText
                    )
                )
            } else null
        )
    }

    fun onCallInNumberChanged() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CALLIN_PHONE_NUMBER_CHANGED)
    }

    fun onCallInNumbersAreOver() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CALLIN_NUMBERS_ARE_OVER)
    }

    fun onCaptchaSolved() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CAPTCHA_SUCCESS)
    }

    fun onCapthaRefresh() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CAPTCHA_REFRESH)
    }

    fun onCommonServerError() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.COMMON_SERVER_ERROR)
    }

    /**
     * Reported as a screen change rather than an event, so it reaches the tracker through
     * proceedToScreen and the UI thread.
     */
    fun onConnectPasskeyOnboardingTabOpened() {
        proceedToScreen(EventScreen.CONNECT_PASSKEY)
    }

    fun onCreateEduAccountClick() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CREATE_SUBPROFILE_CLICK)
    }

    fun onEduAuthCompleted() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.AUTH_SUBPROFILE)
    }

    fun onEmailRegistrationAllowed() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.EMAIL_REG_ALLOWED)
    }

    fun onEmailRegistrationDenied() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.EMAIL_REG_DENIED)
    }

    fun onExistingPhoneNumber() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.EXISTING_PHONE_NUMBER)
    }

    fun onFastLoginButtonClicked() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.ONE_TAP_START_BUTTON_CLICK)
    }

    fun onFastLoginButtonShow() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.ONE_TAP_START_BUTTON_SHOW)
    }

    fun onFastLoginButtonUserFound() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.ONE_TAP_USER_BUTTON_SHOW)
    }

    fun onFastLoginButtonUserFoundClicked() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.ONE_TAP_USER_BUTTON_CLICK)
    }

    fun onFastLoginButtonUserNotFound() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.ONE_TAP_EMPTY_BUTTON_SHOW)
    }

    fun onFastLoginButtonUserNotFoundClicked() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.ONE_TAP_EMPTY_BUTTON_CLICK)
    }

    fun onGoogleIdNewNumberClick() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.GOOGLE_NEW_NUMBER)
    }

    fun onIncorrectCaptcha() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.INCORRECT_CAPTCHA)
    }

    fun onIncorrectName() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.INCORRECT_NAME)
    }

    /**
     * Sends two fields, country id first and phone second. Callers that already hold a field list
     * use the overload near the end of the object.
     */
    fun onIncorrectPhone(countryId: String, phone: String) {
        RegistrationFunnelsTracker.event(
            TypeRegistrationItem.EventType.INCORRECT_PHONE_NUMBER,
            arrayListOf(
                makeField(
                    RegistrationFieldItem.Name.SELECT_COUNTRY_NAME,
                    countryId
                ),
                makeField(RegistrationFieldItem.Name.PHONE_NUMBER, phone)
            )
        )
    }

    fun onInputCodeInteraction() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.INPUT_CODE_INTERACTION)
    }

    fun onInputEmail() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.INPUT_EMAIL)
    }

    fun onInputLogin() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.INPUT_LOGIN)
    }

    fun onInputNumberInteraction() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.INPUT_NUMBER_INTERACTION)
    }

    fun onInputPhone() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.INPUT_PHONE)
    }

    fun onInternalServerError() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.INTERNAL_SERVER_ERROR)
    }

    fun onInvalidPassword() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.INCORRECT_PASSWORD)
    }

    fun onInvalidRequestError() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.ERROR_INVALID_REQUEST)
    }

    fun onLibverifyCallInStarted() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CALLIN_LIBVERIFY_STARTED)
    }

    /**
     * Goes straight to the tracker on the calling thread with a single LOGOUT_REASON field. userId
     * may be null.
     */
    fun onLogout(reason: String, userId: Long?) {
        RegistrationFunnelsTracker.event(
            TypeRegistrationItem.EventType.FULL_LOGOUT,
            arrayListOf(
                makeField(
                    RegistrationFieldItem.Name.LOGOUT_REASON,
                    reason
                )
            ),
            userId
        )
    }

    fun onMailAuthError() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.ERROR_VK_MAIL_LOGIN)
    }

    fun onMailCreateError() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.ERROR_VK_MAIL_CREATED)
    }

    fun onMailCreated() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.VK_MAIL_CREATED)
    }

    fun onMailSuggestSelected() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.VK_MAIL_SELECTED)
    }

    /**
     * Unlike onConnectPasskeyOnboardingTabOpened, this passes NOWHERE as the origin screen instead
     * of leaving screenFrom at its null default.
     */
    fun onMeetPasskeyOnboardingTabOpened() {
        proceedToScreen(EventScreen.MEET_PASSKEY, screenFrom = EventScreen.NOWHERE)
    }

    /**
     * authId is nullable here, so buildScreenFields can return only APP_ID and selector entries.
     * It returns an empty list when both ids are null and the selector is not offered.
     */
    fun onModalAuthFlowStart(authId: String?, appId: String?, isSelectorAvailable: Boolean) {
        RegistrationFunnelsTracker.event(
            TypeRegistrationItem.EventType.ENTRY_LINK_OPEN,
            buildScreenFields(
                authId,
                null,
                appId,
                isSelectorAvailable
            )
        )
    }

    /**
     * Reports leaving eventScreen with a null destination, directly on the calling thread. The
     * selector flag is fixed to false, so the fields hold at most the code id and APP_ID. For
     * QR_CODE_MAP the id goes out as QR_CODE_ID.
     */
    fun onModalMapClosed(eventScreen: EventScreen, authId: String, appId: String?) {
        RegistrationFunnelsTracker.onScreenReturn(
            eventScreen,
            null,
            buildScreenFields(
                authId,
                eventScreen,
                appId,
                false
            )
        )
    }

    /**
     * Counterpart of onModalMapClosed for opening. It builds the same fields, but appId is
     * non-null, so APP_ID is present on every call.
     */
    fun onModalMapOpened(eventScreen: EventScreen, authId: String, appId: String) {
        proceedToScreen(
            eventScreen,
            buildScreenFields(
                authId,
                eventScreen,
                appId,
                false
            )
        )
    }

    /**
     * Builds the list by hand instead of through buildScreenFields. The result matches
     * buildScreenFields(authId, ENTRY_ASK_CONFIRM, appId.toString(), isMultiAccountAvailable):
     * AUTH_CODE_ID, APP_ID, then the optional selector marker. A null appId is sent as the text
     * "null".
     */
    fun onMvkAuthOpened(authId: String, appId: Int?, isMultiAccountAvailable: Boolean) {
        proceedToScreen(
            EventScreen.ENTRY_ASK_CONFIRM,
            arrayListOf(
                makeField(
                    RegistrationFieldItem.Name.AUTH_CODE_ID,
                    authId
                ),
                makeField(RegistrationFieldItem.Name.APP_ID, appId.toString()),
            ).apply {
                // The selector marker is appended last, only when the flag is set, and keeps the
                // same empty value used everywhere else it is added.
                if (isMultiAccountAvailable) {
                    add(
                        makeField(
                            RegistrationFieldItem.Name.AVAILABLE_MULTIACC_SELECTOR,
                            ""
                        )
                    )
                }
            }
        )
    }

    /**
     * currentScreen is used twice: it picks the id field name in buildScreenFields and is passed
     * as the origin screen. For QR_CODE_ASK_CONFIRM the code is sent as QR_CODE_ID. When
     * currentScreen is null, the code is sent as AUTH_CODE_ID and screenFrom stays null.
     */
    fun onMvkAuthSuccess(
        authId: String,
        currentScreen: EventScreen? = null,
        appId: Int?,
        isMultiAccountAvailable: Boolean
    ) {
        proceedToScreen(
            EventScreen.ALERT_AUTH_SUCCESS,
            buildScreenFields(
                authId,
                currentScreen,
                appId.toString(),
                isMultiAccountAvailable
            ),
            currentScreen
        )
    }

    fun onNoAvailableFactors() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.ALERT_NO_AVAILABLE_FACTORS)
    }

    fun onNoUserAccountTap() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.NO_USER_ACCOUNT_TAP)
    }

    fun onOAuthConfirmed() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.OAUTH_ASK_CONFIRMED)
    }

    /**
     * Joins the service names with slashes, so ["a", "b"] gives "a/b". An empty list still sends
     * the OAUTH_NAME field, with an empty value.
     */
    fun onOAuthServicesHidden(hiddenServices: List<String>) {
        RegistrationFunnelsTracker.event(
            TypeRegistrationItem.EventType.OAUTH_HIDDEN,
            arrayListOf(
                makeField(
                    RegistrationFieldItem.Name.OAUTH_NAME,
                    hiddenServices.joinToString("/")
                )
            )
        )
    }

    fun onOpenAccount() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.OPEN_ACCOUNT)
    }

    fun onPartialExpandSuccess() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.PARTIAL_EXPAND_SUCCESS)
    }

    fun onPasskeyLkTabOpened() {
        proceedToScreen(EventScreen.CONNECTED_KEYS)
    }

    fun onPasskeyOnboardingTabClosed() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.REFUSE_ONBOARDING_PASSKEY)
    }

    /**
     * Reports a return from the verification number screen with a null destination, on the calling
     * thread.
     */
    fun onPhoneRevalidationClosed() {
        RegistrationFunnelsTracker.onScreenReturn(EventScreen.VERIFICATION_ASK_NUMBER, null)
    }

    fun onPhoneValidationErrorOpened() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.ALERT_SOMETHING_WENT_WRONG)
    }

    /**
     * Passes the action to runIfCurrentScreenValid. Which screen gets reported is decided inside
     * the RegistrationFunnelAction, not here, and the action does nothing at all when the validity
     * check fails.
     */
    fun onProceedFromPartialExpandEnterPassword() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.PartialExpandPasswordProceed)
    }

    fun onProceedFromPartialSilentExpandPassword() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.PartialSilentExpandPasswordProceed)
    }

    fun onProceedFromRegistrationEmailPassword() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.RegistrationEmailPasswordProceed)
    }

    fun onProceedFromRegistrationSatPassword() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.RegistrationSatPasswordProceed)
    }

    fun onProceedOtherCountryCode(countryId: String) {
        // Sends only the country id, whereas onIncorrectPhone also adds the phone.
        RegistrationFunnelsTracker.event(
            TypeRegistrationItem.EventType.PROCEED_OTHER_COUNTRY_CODE,
            arrayListOf(
                makeField(
                    RegistrationFieldItem.Name.SELECT_COUNTRY_NAME,
                    countryId
                )
            )
        )
    }

    fun onProceedToAlertUnlinkPhoneClosed() {
        RegistrationFunnelsTracker.onScreenReturn(EventScreen.ALERT_UNLINK_PHONE_NUMBER, null)
    }

    fun onProceedToAlertUnlinkPhoneOpened() {
        proceedToScreen(EventScreen.ALERT_UNLINK_PHONE_NUMBER)
    }

    fun onProceedToAuthPassword() {
        proceedToScreen(EventScreen.AUTH_PASSWORD)
    }

    /**
     * hidden = true is forwarded into ScreenProceedRunnable. onProceedToPrimaryFactorChoice is the
     * only other caller that sets it.
     */
    fun onProceedToAuthStartLoading() {
        proceedToScreen(EventScreen.AUTH_START_LOADING, hidden = true)
    }

    /**
     * The caller's fields travel inside the action object and are only used if the validity check
     * passes when the UI-thread block runs.
     */
    fun onProceedToBannedAccount(fields: ArrayList<RegistrationFieldItem>?) {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.BannedAccountProceed(fields = fields))
    }

    fun onProceedToCaptcha() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.CaptchaProceed)
    }

    fun onProceedToConsentScreen() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.ConsentScreenProceed)
    }

    fun onProceedToContactingSupport() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.ContactingSupportProceed)
    }

    fun onProceedToEnterEmail() {
        proceedToScreen(EventScreen.VK_MAIL_CREATE)
    }

    fun onProceedToExistingAccount(fields: ArrayList<RegistrationFieldItem>?) {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.ExistingAccountProceed(fields = fields))
    }

    fun onProceedToExistingAccountNoPassword(fields: ArrayList<RegistrationFieldItem>?) {
        runIfCurrentScreenValid(
            event = RegistrationFunnelAction.ExistingAccountNoPasswordProceed(
                fields = fields
            )
        )
    }

    /**
     * The fast silent auth download, error and success steps all go through action objects and the
     * validity check, never straight to proceedToScreen.
     */
    fun onProceedToFastSilentAuthDownload() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.FastSilentAuthDownloadProceed)
    }

    fun onProceedToFastSilentAuthError() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.FastSilentAuthErrorProceed)
    }

    fun onProceedToFastSilentAuthSuccess() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.FastSilentAuthSuccessProceed)
    }

    /**
     * Goes straight to proceedToScreen without any validity check, while the substitute variant
     * just below goes through runIfCurrentScreenValid.
     */
    fun onProceedToFastSilentExistingAccount() {
        proceedToScreen(EventScreen.FAST_SILENT_AUTH_EXISTING_ACCOUNT)
    }

    fun onProceedToFastSilentExistingAccountWithSubstitute() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.FastSilentExistingAccountSubstituteProceed)
    }

    fun onProceedToHaveAccountCredentials() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.HaveAccountCredentialsProceed)
    }

    fun onProceedToHaveAccountSupport() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.HaveAccountSupportProceed)
    }

    fun onProceedToLoginConfirmation() {
        proceedToScreen(EventScreen.VKID_USER_CONFIRMATION)
    }

    fun onProceedToMigration() {
        proceedToScreen(EventScreen.SILENT_AUTH_MIGRATION)
    }

    /**
     * Fields default to null, so the move can be reported without any data.
     */
    fun onProceedToNowhere(fields: ArrayList<RegistrationFieldItem>? = null) {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.NowhereProceed(fields = fields))
    }

    fun onProceedToOAuthPhoneNumber() {
        proceedToScreen(EventScreen.OAUTH_REGISTRATION_PHONE)
    }

    fun onProceedToPartialExpandEnterPassword() {
        proceedToScreen(EventScreen.PARTIAL_EXPAND_ENTER_PASSWORD)
    }

    fun onProceedToPartialSilentExpandPassword() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.PartialSilentExpandPasswordScreenProceed)
    }

    fun onProceedToPassport(fields: ArrayList<RegistrationFieldItem>?) {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.PassportProceed(fields = fields))
    }

    fun onProceedToPassword(fields: ArrayList<RegistrationFieldItem>?) {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.PasswordProceed(fields = fields))
    }

    fun onProceedToPasswordAdditional(fields: ArrayList<RegistrationFieldItem>?) {
        runIfCurrentScreenValid(
            event = RegistrationFunnelAction.PasswordAdditionalProceed(
                fields = fields
            )
        )
    }

    fun onProceedToPhoneChangeOpened() {
        proceedToScreen(EventScreen.PHONE_CHANGE_ACCOUNT)
    }

    fun onProceedToPhoneNumber() {
        proceedToScreen(EventScreen.REGISTRATION_PHONE)
    }

    fun onProceedToPhoneRevalidationOpened() {
        proceedToScreen(EventScreen.VERIFICATION_ASK_NUMBER)
    }

    fun onProceedToProfile(fields: ArrayList<RegistrationFieldItem>?) {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.ProfileProceed(fields = fields))
    }

    fun onProceedToProfileAdditional(fields: ArrayList<RegistrationFieldItem>?) {
        runIfCurrentScreenValid(
            event = RegistrationFunnelAction.ProfileAdditionalProceed(
                fields = fields
            )
        )
    }

    fun onProceedToRegistrationEmailPassword(fields: ArrayList<RegistrationFieldItem>? = null) {
        runIfCurrentScreenValid(
            event = RegistrationFunnelAction.RegistrationEmailPasswordScreenProceed(
                fields = fields
            )
        )
    }

    /**
     * The email-password variant goes through runIfCurrentScreenValid, but this one reports
     * LK_PASSWORD directly with the caller's fields.
     */
    fun onProceedToRegistrationSatPassword(fields: ArrayList<RegistrationFieldItem>? = null) {
        proceedToScreen(EventScreen.LK_PASSWORD, fields)
    }

    fun onProceedToRestoreAccount(fields: ArrayList<RegistrationFieldItem>?) {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.RestoreAccountProceed(fields = fields))
    }

    /**
     * REG_ADD_TYPE is "auth" for an existing account and "reg" otherwise.
     */
    fun onProceedToSignUpAgreement(isAccountExisting: Boolean) {
        proceedToScreen(
            EventScreen.REGISTRATION_SERVICE_USER_ADD,
            arrayListOf(
                makeField(
                    RegistrationFieldItem.Name.REG_ADD_TYPE,
                    if (isAccountExisting) "auth" else "reg"
                )
            )
        )
    }

    fun onProceedToStartWithPhone() {
        proceedToScreen(EventScreen.START_WITH_PHONE)
    }

    fun onProceedToSubProfile() {
        proceedToScreen(EventScreen.PROCEED_AS_WITH_SUBPROFILE)
    }

    fun onProceedToSuccessConfirmPhoneOpened() {
        proceedToScreen(EventScreen.ALERT_PHONE_SUCCESS_VERIFICATION)
    }

    fun onProceedToSuccessUnlinkPhoneOpened() {
        proceedToScreen(EventScreen.ALERT_SUCCESS_UNLINK_PHONE_NUMBER)
    }

    fun onProceedToVerificationBusyNumber() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.VerificationBusyNumberProceed)
    }

    fun onProceedToVerificationEnterNumber() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.VerificationEnterNumberProceed)
    }

    fun onProceedToVerificationPhoneVerify() {
        proceedToScreen(EventScreen.VERIFICATION_PHONE_VERIFY)
    }

    /**
     * The three QR failure reporters share one shape. The alert is the target, currentScreen is
     * both the origin and the screen used to name the id field, and appId is optional text that is
     * dropped when null.
     */
    fun onQrNetworkProblem(
        authId: String,
        currentScreen: EventScreen? = null,
        appId: String? = null,
        isSelectorAvailable: Boolean
    ) {
        proceedToScreen(
            EventScreen.ALERT_AUTH_NETWORK_ERROR,
            buildScreenFields(authId, currentScreen, appId, isSelectorAvailable),
            currentScreen
        )
    }

    fun onQrSimilarRequest(
        authId: String,
        currentScreen: EventScreen? = null,
        appId: String? = null,
        isSelectorAvailable: Boolean
    ) {
        proceedToScreen(
            EventScreen.ALERT_AUTH_FLOOD_CONTROL_ERROR,
            buildScreenFields(authId, currentScreen, appId, isSelectorAvailable),
            currentScreen
        )
    }

    fun onQrUnknownError(
        authId: String,
        currentScreen: EventScreen? = null,
        appId: String? = null,
        isSelectorAvailable: Boolean
    ) {
        proceedToScreen(
            EventScreen.ALERT_AUTH_UNKNOWN_ERROR,
            buildScreenFields(authId, currentScreen, appId, isSelectorAvailable),
            currentScreen
        )
    }

    fun onRegistrationEmailNotFound() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.REGISTRATION_EMAIL_NOT_FOUND)
    }

    fun onRegistrationStart() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.REGISTRATION_START)
    }

    fun onResendSmsFailed() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.RESEND_SMS_CODE_FAILED)
    }

    /**
     * The action here is CaptchaReturnAction built with isFilled rather than a
     * RegistrationFunnelAction member, but it still needs a valid current screen to run.
     */
    fun onReturnFromCaptcha(isFilled: Boolean) {
        runIfCurrentScreenValid(event = CaptchaReturnAction(isFilled = isFilled))
    }

    fun onReturnFromConsentScreen() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.ConsentScreenReturn)
    }

    fun onReturnFromPartialExpandEnterPassword() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.PartialExpandPasswordReturn)
    }

    fun onReturnFromPartialSilentExpandPassword() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.PartialSilentExpandPasswordReturn)
    }

    fun onReturnFromRegistrationEmailPassword() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.RegistrationEmailPasswordReturn)
    }

    fun onReturnFromRegistrationSatPassword() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.RegistrationSatPasswordReturn)
    }

    /**
     * Reports a move from the multi-account switcher back to currentScreen. It calls
     * onScreenProceed directly on the calling thread rather than through proceedToScreen, and the
     * selector flag is fixed to true.
     */
    fun onReturnFromSelectorToQr(
        authId: String,
        appId: Int?,
        currentScreen: EventScreen
    ) {
        RegistrationFunnelsTracker.onScreenProceed(
            screenFrom = EventScreen.MULTI_ACC_SWITCHER,
            screenTo = currentScreen,
            screenFields = buildScreenFields(
                authId,
                currentScreen,
                appId.toString(),
                true
            )
        )
    }

    fun onReturnFromVerificationBusyNumber() {
        runIfCurrentScreenValid(event = RegistrationFunnelAction.VerificationBusyNumberReturn)
    }

    fun onSberIdNewNumberClick() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.SBER_NEW_NUMBER)
    }

    /**
     * Reports a failure with SCREEN_LOADING_FAILED as the event and no fields. eventScreen
     * defaults to null when the caller has no target to name.
     */
    fun onScreenLoadingError(eventScreen: EventScreen? = null) {
        RegistrationFunnelsTracker.onScreenFail(
            screenTo = eventScreen,
            screenFields = null,
            event = TypeRegistrationItem.EventType.SCREEN_LOADING_FAILED
        )
    }

    fun onSelectAuthByPassword() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.SELECT_AUTH_BY_PASSWORD)
    }

    fun onSelectAuthByPhone() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.SELECT_AUTH_BY_PHONE)
    }

    fun onSelectCountry() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.SELECT_COUNTRY)
    }

    /**
     * Same single SELECT_COUNTRY_NAME field as onProceedOtherCountryCode, under a different event
     * type.
     */
    fun onSelectCountryDone(countryId: String) {
        RegistrationFunnelsTracker.event(
            TypeRegistrationItem.EventType.SELECT_COUNTRY_DONE,
            arrayListOf(
                makeField(
                    RegistrationFieldItem.Name.SELECT_COUNTRY_NAME,
                    countryId
                )
            )
        )
    }

    fun onSendSmsFailed() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.SEND_SMS_CODE_FAILED)
    }

    fun onSexDetected() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.SEX_DETECTED)
    }

    fun onSignUpAgreementContinueClick() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CONTINUE_REG_ADD_TAP)
    }

    fun onSilentAuthObtainAccountsError() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.SILENT_AUTH_INFO_OBTAIN_ERROR)
    }

    fun onSmartLockSaveSuggest() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.SMART_LOCK_SAVE_SUGGEST)
    }

    fun onSmartLockSavingConfirmed() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.SMART_LOCK_SAVING_CONFIRMED)
    }

    fun onSmartLockSavingDeclined() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.SMART_LOCK_SAVING_DECLINED)
    }

    fun onSmartLockUseAgreed() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.SMART_LOCK_USE_AGREED)
    }

    fun onSmartLockUseCanceled() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.SMART_LOCK_USE_CANCELED)
    }

    fun onSmartLockUseSuggest() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.SMART_LOCK_USE_SUGGEST)
    }

    fun onSmsCodeDetected() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.SMS_CODE_DETECTED)
    }

    fun onSocialGraphLoginImportConfirmation() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.SHOW_IMPORT_CONTACTS_CONFIRMATION_MODAL)
    }

    fun onSocialGraphLoginProceed() {
        proceedToScreen(EventScreen.REGISTRATION_IMPORT_CONTACTS)
    }

    /**
     * Reports the skip with no origin screen and the import-contacts screen as the target,
     * directly on the calling thread.
     */
    fun onSocialGraphLoginSkip() {
        RegistrationFunnelsTracker.onScreenSkip(
            screenFrom = null,
            screenTo = EventScreen.REGISTRATION_IMPORT_CONTACTS
        )
    }

    /**
     * Both trackers are reset synchronously before START is posted, so the start screen is
     * recorded against cleared state. Moving the resets after proceedToScreen would risk mixing
     * the new start screen with old state, or wiping it.
     */
    fun onStartWithLanding() {
        RegistrationFunnelsTracker.reset()
        RegistrationElementsTracker.reset()
        proceedToScreen(EventScreen.START)
    }

    /**
     * Uses the same reset order as onStartWithLanding. The count is sent as text, so 3 becomes
     * ACCOUNTS_CNT="3", and 0 is sent as "0" rather than omitted.
     */
    fun onStartWithProceedAs(accountsCount: Int) {
        RegistrationFunnelsTracker.reset()
        RegistrationElementsTracker.reset()
        proceedToScreen(
            EventScreen.START_PROCEED_AS,
            arrayListOf(
                makeField(
                    RegistrationFieldItem.Name.ACCOUNTS_CNT,
                    accountsCount.toString()
                )
            )
        )
    }

    fun onTinkoffIdNewNumberClick() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.TINKOFF_NEW_NUMBER)
    }

    fun onTooYoungErrorReceivedInValidation() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.ERROR_USER_IS_TOO_YOUNG)
    }

    fun onUnifiedAccountAllServices() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.UNIFIED_ACCOUNT_ALL_SERVICES)
    }

    /**
     * Same field shape as onAuthCodeIrrelevant: no screen, so the id goes out as AUTH_CODE_ID, and
     * APP_ID is included only when appId is non-null.
     */
    fun onUnsafeAuthError(authId: String, appId: String? = null, isSelectorAvailable: Boolean) {
        RegistrationFunnelsTracker.event(
            TypeRegistrationItem.EventType.ALERT_UNSAFE_AUTH_ERROR,
            buildScreenFields(
                authId,
                null,
                appId,
                isSelectorAvailable
            )
        )
    }

    fun onUseAuthDataFromAccountManager() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.TOKEN_RELOAD_FROM_AM)
    }

    fun onUserNotFound() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.USER_NOT_FOUND)
    }

    fun onValidationServiceLogout() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.SERVICE_LOGOUT)
    }

    fun onVerificationCallInMakeCallTap() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CALLIN_CALL_TAP)
    }

    fun onVerificationContinueTap() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CONTINUE_VERIFICATION_TAP)
    }

    fun onVerificationIncorrectCode() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.ALERT_VERIFICATION_CODE_ERROR)
    }

    fun onVerificationSendAgainTap() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.VERIFY_AGAIN_TAP)
    }

    fun onVerificationSendAnotherWayTap() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.VERIFY_BY_ANOTHER_WAY_TAP)
    }

    fun onVerificationSmsAlreadySent() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.ALERT_SMS_ALREADY_SEND)
    }

    fun onVerificationSuccess() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.PHONE_SUCCESS_VERIFICATION)
    }

    fun onVkcMigrationLoading() {
        proceedToScreen(EventScreen.VKC_ACCOUNT_LINK_LOADING)
    }

    fun onYandexIdNewNumberClick() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.YANDEX_NEW_NUMBER)
    }

    /**
     * OTHER serves as both the origin screen and the screen used for field naming, so the code id
     * goes out as AUTH_CODE_ID. The selector flag is false, and a null appId becomes "null".
     */
    fun openQrErrorAlert(
        screenTo: EventScreen,
        authId: String,
        appId: Int?
    ) {
        RegistrationFunnelsTracker.onScreenProceed(
            screenFrom = EventScreen.OTHER,
            screenTo = screenTo,
            screenFields = buildScreenFields(
                authId,
                EventScreen.OTHER,
                appId.toString(),
                false
            )
        )
    }

    /**
     * The origin is currentScreen and the fields are named from it, so opening the switcher from
     * QR_CODE_ASK_CONFIRM or QR_CODE_MAP sends QR_CODE_ID. The selector flag is fixed to true.
     */
    fun openSelectorFromQr(
        currentScreen: EventScreen,
        screenTo: EventScreen,
        authId: String,
        appId: Int?
    ) {
        RegistrationFunnelsTracker.onScreenProceed(
            screenFrom = currentScreen,
            screenTo = screenTo,
            screenFields = buildScreenFields(
                authId,
                currentScreen,
                appId.toString(),
                true
            )
        )
    }

    fun passkeyAlertKeysNotSupported() {
        proceedToScreen(EventScreen.ALERT_KEYS_NOT_SUPPORTED)
    }

    /**
     * Passes null fields explicitly so that userId lands in the tracker's third parameter.
     */
    fun passkeyAuthSuccess(userId: Long) {
        RegistrationFunnelsTracker.event(
            TypeRegistrationItem.EventType.AUTH_BY_PASSKEY,
            null,
            userId
        )
    }

    fun passkeyConfirmAuthFailed() {
        proceedToScreen(EventScreen.CONFIRM_AUTH_FAILED)
    }

    fun passkeyHaveAccountCredentials() {
        proceedToScreen(EventScreen.HAVE_ACCOUNT_CREDENTIALS)
    }

    fun passkeyNativeScreenCanceled() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.PASSKEY_SCREEN_CANCELED)
    }

    fun passkeyNativeScreenOpened() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.PASSKEY_SCREEN_OPEN)
    }

    /**
     * Named arguments map the caller's fields to list, while screenFrom and hidden keep their
     * defaults.
     */
    fun passkeyOnProceedToExtendedRestore(fields: ArrayList<RegistrationFieldItem>?) {
        proceedToScreen(
            screen = EventScreen.EXTENDED_RESTORE,
            list = fields
        )
    }

    fun passkeyOnlyAuthStart() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.AUTH_PASSKEY_ONLY_FOR_PHONE_NO_START)
    }

    fun passkeyStartAgainTap() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.START_PASSKEY_AGAIN_TAP)
    }

    fun passkeyVerification() {
        proceedToScreen(EventScreen.VERIFICATION_PASSKEY)
    }

    /**
     * Unlike the other screen reporters, this posts a ProceedDialogReturnRunnable for the alert,
     * with its remaining two arguments null.
     */
    fun proceedDialogReturnAlertKeysNotSupported() {
        ThreadUtils.runUiThread(
            runnable = ProceedDialogReturnRunnable(
                EventScreen.ALERT_KEYS_NOT_SUPPORTED,
                null,
                null
            )
        )
    }

    /**
     * Builds a list holding only the non-zero counts, with the by-number count first. For
     * silentAccountsCount 2 and okAccountsCount 1 the list is [ACCOUNT_FOUND_BY_NUMBER="1",
     * ACCOUNT_FOUND_SEAMLESSLY="2"]. With both counts zero, an empty list rather than null is
     * passed. The substitute call runs on the calling thread with a null origin screen.
     */
    fun vkcMigrationAccountsFound(silentAccountsCount: Int, okAccountsCount: Int) {
        RegistrationFunnelsTracker.onScreenProceedWithSubstitute(
            null,
            EventScreen.VKC_ACCOUNT_FOUND,
            ArrayList<RegistrationFieldItem>().apply {
                if (okAccountsCount != 0) {
                    add(
                        makeField(
                            RegistrationFieldItem.Name.ACCOUNT_FOUND_BY_NUMBER,
                            okAccountsCount.toString()
                        )
                    )
                }
                if (silentAccountsCount != 0) {
                    add(
                        makeField(
                            RegistrationFieldItem.Name.ACCOUNT_FOUND_SEAMLESSLY,
                            silentAccountsCount.toString()
                        )
                    )
                }
            }
        )
    }

    fun vkcMigrationAlreadyLinked() {
        proceedToScreen(EventScreen.VKC_ACCOUNT_ALREADY_LINKED)
    }

    /**
     * Targets the same VKC_ACCOUNT_NOT_FOUND screen as vkcMigrationNoAccounts, and sends
     * IS_NET_ERROR="1" as its only field.
     */
    fun vkcMigrationNetworkError() {
        RegistrationFunnelsTracker.onScreenProceedWithSubstitute(
            null,
            EventScreen.VKC_ACCOUNT_NOT_FOUND,
            ArrayList<RegistrationFieldItem>().apply {
                add(
                    makeField(
                        RegistrationFieldItem.Name.IS_NET_ERROR,
                        "1"
                    )
                )
            }
        )
    }

    fun vkcMigrationNewUserScreen() {
        proceedToScreen(EventScreen.VKC_ACCOINT_MANY_CHOICES)
    }

    /**
     * The old-number field is added only when isOldPhone is true, so toAnalyticsBoolean is only
     * ever called with true here. A false flag sends null fields instead.
     */
    fun vkcMigrationNoAccounts(isOldPhone: Boolean) {
        RegistrationFunnelsTracker.onScreenProceedWithSubstitute(
            null,
            EventScreen.VKC_ACCOUNT_NOT_FOUND,
            if (isOldPhone) {
                arrayListOf(
                    makeField(
                        RegistrationFieldItem.Name.IS_OLD_SERVICE_NUMBER,
                        toAnalyticsBoolean(isOldPhone)
                    )
                )
            } else null
        )
    }

    fun vkcMigrationPasswordScreen() {
        proceedToScreen(EventScreen.VKC_ACCOUNT_LINK_PASSWORD)
    }

    fun vkcMigrationPhoneLinkedError() {
        RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.ERROR_NUMBER_LINKED)
    }

    /**
     * Reports the same VKC_ACCOUNT_FOUND screen as vkcMigrationAccountsFound, but with null fields
     * instead of counts.
     */
    fun vkcMigrationScreenWithContent() {
        RegistrationFunnelsTracker.onScreenProceedWithSubstitute(
            null,
            EventScreen.VKC_ACCOUNT_FOUND,
            null
        )
    }

    fun vkcMigrationTokenError() {
        proceedToScreen(EventScreen.VKC_ACCOUNT_LINK_TOKEN_ERROR)
    }

    // QR screens report the code as QR_CODE_ID, all others as AUTH_CODE_ID
    private fun buildScreenFields(
        authId: String?,
        screen: EventScreen?,
        appId: String?,
        isSelectorAvailable: Boolean
    ): ArrayList<RegistrationFieldItem> {
        // A null screen falls to else, so callers that pass null get AUTH_CODE_ID.
        val name = when (screen) {
            EventScreen.QR_CODE_ASK_CONFIRM, EventScreen.QR_CODE_MAP -> RegistrationFieldItem.Name.QR_CODE_ID
            else -> RegistrationFieldItem.Name.AUTH_CODE_ID
        }
        // The order is fixed: id, APP_ID, then the selector marker, each added only when present,
        // so the list can come back empty. For example, (null, any screen, null, false) returns an
        // empty list, while ("abc", QR_CODE_MAP, "7", true) returns [QR_CODE_ID="abc", APP_ID="7",
        // AVAILABLE_MULTIACC_SELECTOR].
        val list = ArrayList<RegistrationFieldItem>()
        if (authId != null) {
            list.add(makeField(name, authId))
        }
        if (appId != null) {
            list.add(makeField(RegistrationFieldItem.Name.APP_ID, appId))
        }
        if (isSelectorAvailable) {
            list.add(makeField(RegistrationFieldItem.Name.AVAILABLE_MULTIACC_SELECTOR, ""))
        }
        return list
    }

    /**
     * Hand-built list with QR_CODE_SOURCE first ("external_camera" or "internal_camera", chosen by
     * isExternal), then QR_CODE_ID, APP_ID and the optional selector marker. buildScreenFields
     * produces no source field. A null appId is sent as "null".
     */
    fun onQrScreenOpened(
        authId: String,
        appId: Int?,
        isExternal: Boolean,
        isMultiAccountAvailable: Boolean
    ) {
        proceedToScreen(
            EventScreen.QR_CODE_ASK_CONFIRM,
            arrayListOf(
                makeField(
                    RegistrationFieldItem.Name.QR_CODE_SOURCE,
                    if (isExternal) "external_camera" else "internal_camera"
                ),
                makeField(
                    RegistrationFieldItem.Name.QR_CODE_ID,
                    authId
                ),
                makeField(RegistrationFieldItem.Name.APP_ID, appId.toString()),
            ).apply {
                if (isMultiAccountAvailable) {
                    add(
                        makeField(
                            RegistrationFieldItem.Name.AVAILABLE_MULTIACC_SELECTOR,
                            ""
                        )
                    )
                }
            }
        )
    }

    /**
     * Overload for callers that already built their fields. The list, or null, is passed through
     * unchanged on the calling thread.
     */
    fun onIncorrectPhone(fields: ArrayList<RegistrationFieldItem>?) {
        RegistrationFunnelsTracker.event(
            TypeRegistrationItem.EventType.INCORRECT_PHONE_NUMBER,
            fields
        )
    }

    /**
     * Groups switcher, add-account and onboarding reporting. Opening a screen goes through
     * proceedToScreen, while closing one calls onScreenReturn directly with a null destination.
     */
    object MultiAccount {

        /**
         * Passes screen as a fourth tracker argument, which none of the top-level event calls do.
         */
        fun onAction(
            screen: EventScreen?,
            eventType: TypeRegistrationItem.EventType,
            userId: Long?,
            registrationFields: ArrayList<RegistrationFieldItem>?
        ) {
            RegistrationFunnelsTracker.event(
                eventType,
                registrationFields,
                userId,
                screen
            )
        }

        /**
         * The single optional field is wrapped through toRegistrationFields. A null field yields
         * null through the safe call, so no list is built.
         */
        fun onCloseAddAccount(registrationField: RegistrationFieldItem? = null) {
            RegistrationFunnelsTracker.onScreenReturn(
                from = EventScreen.MULTI_ACC_ADD_ACCOUNT,
                to = null,
                registrationFields = registrationField?.toRegistrationFields()
            )
        }

        /**
         * Fields default to null and are passed to onScreenReturn unchanged.
         */
        fun onCloseBigOnboarding(registrationFields: ArrayList<RegistrationFieldItem>? = null) {
            RegistrationFunnelsTracker.onScreenReturn(
                from = EventScreen.ONBOARDING_MULTIACCOUNT,
                to = null,
                registrationFields = registrationFields
            )
            // Runs after onScreenReturn, so the return is sent before the tracker is reset. Only
            // RegistrationFunnelsTracker is reset here, not RegistrationElementsTracker as the
            // start entry points do.
            RegistrationFunnelsTracker.reset()
        }

        /**
         * Closing the small onboarding does not reset the tracker, unlike closing the big
         * onboarding or the switcher.
         */
        fun onCloseSmallOnboarding() {
            RegistrationFunnelsTracker.onScreenReturn(
                from = EventScreen.ONBOARDING_LONGTAP_MULTIACCOUNT,
                to = null
            )
        }

        fun onCloseSwitcher(registrationFields: ArrayList<RegistrationFieldItem>? = null) {
            RegistrationFunnelsTracker.onScreenReturn(
                from = EventScreen.MULTI_ACC_SWITCHER,
                to = null,
                registrationFields = registrationFields
            )
            // Same return-then-reset order as onCloseBigOnboarding; swapping the two lines would
            // send the return after the reset.
            RegistrationFunnelsTracker.reset()
        }

        fun onOpenAddAccount(registrationField: RegistrationFieldItem? = null) {
            proceedToScreen(
                screen = EventScreen.MULTI_ACC_ADD_ACCOUNT,
                list = registrationField?.toRegistrationFields()
            )
        }

        /**
         * from lets the caller name the origin screen. Left null, it behaves like the other open
         * methods.
         */
        fun onOpenBigOnboarding(
            from: EventScreen? = null,
            registrationFields: ArrayList<RegistrationFieldItem>? = null
        ) {
            proceedToScreen(
                screen = EventScreen.ONBOARDING_MULTIACCOUNT,
                list = registrationFields,
                screenFrom = from
            )
        }

        fun onOpenSmallOnboarding() {
            proceedToScreen(EventScreen.ONBOARDING_LONGTAP_MULTIACCOUNT)
        }

        /**
         * Passes the caller's fields positionally as list. Closing through onCloseSwitcher
         * additionally resets the tracker.
         */
        fun onOpenSwitcher(registrationFields: ArrayList<RegistrationFieldItem>? = null) {
            proceedToScreen(EventScreen.MULTI_ACC_SWITCHER, registrationFields)
        }
    }

    /**
     * Groups factor-choice reporting with helpers that build SOURCE fields or set the
     * AUTH_PASSWORD screen fields.
     */
    object MethodSelector {

        /**
         * Stores an empty list, not null, as the AUTH_PASSWORD screen fields. It is the
         * counterpart of setFullscreenPasswordScreenFields, and the call goes to the tracker on
         * the calling thread.
         */
        fun clearFullscreenPasswordScreenFields() {
            RegistrationFunnelsTracker.setScreenFields(
                EventScreen.AUTH_PASSWORD,
                arrayListOf()
            )
        }

        /**
         * Builds a fresh one-element list on each call, holding a SOURCE field valued
         * "alert_no_available_factors". It calls the constructor directly, with the same empty
         * middle arguments makeField uses.
         */
        fun generateNoAvailableFactorsFields(): ArrayList<RegistrationFieldItem> {
            return arrayListOf(
                RegistrationFieldItem(
                    RegistrationFieldItem.Name.SOURCE, "", "",
                    "alert_no_available_factors"
                )
            )
        }

        /**
         * Returns a single SOURCE field valued "primary_factor_choice", not a list.
         */
        fun generatePrimaryFactorChoiceSourceField(): RegistrationFieldItem {
            return RegistrationFieldItem(
                RegistrationFieldItem.Name.SOURCE, "", "",
                "primary_factor_choice"
            )
        }

        /**
         * The factor methods that follow report plain events with no fields, on the calling
         * thread.
         */
        fun onAvailableFactors() {
            RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.AVAILABLE_FACTORS)
        }

        fun onChooseAppGenerator() {
            RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CHOOSE_APP)
        }

        fun onChooseCallReset() {
            RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CHOOSE_CALL_RESET)
        }

        fun onChooseEcosystemPush() {
            RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CHOOSE_ECOSYSTEM_PUSH)
        }

        fun onChooseEmail() {
            RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CHOOSE_EMAIL)
        }

        fun onChoosePasskey() {
            RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CHOOSE_PASSKEY)
        }

        fun onChooseReserveCode() {
            RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CHOOSE_RESERVE_CODE)
        }

        fun onChooseRestore() {
            RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CHOOSE_RESTORE)
        }

        fun onChooseSms() {
            RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.CHOOSE_SMS)
        }

        fun onFactorAvailable() {
            RegistrationFunnelsTracker.event(TypeRegistrationItem.EventType.FACTOR_AVAILABLE)
        }

        /**
         * Posted with hidden = true, like onProceedToAuthStartLoading.
         */
        fun onProceedToPrimaryFactorChoice() {
            proceedToScreen(EventScreen.PRIMARY_FACTOR_CHOICE, hidden = true)
        }

        /**
         * Stores exactly one field for AUTH_PASSWORD. A later clearFullscreenPasswordScreenFields
         * call sets an empty list there instead.
         */
        fun setFullscreenPasswordScreenFields(verificationFlow: RegistrationFieldItem) {
            RegistrationFunnelsTracker.setScreenFields(
                EventScreen.AUTH_PASSWORD,
                arrayListOf(verificationFlow)
            )
        }
    }

    /**
     * Every field made here has empty strings for the two middle constructor arguments; only the
     * name and the value vary.
     */
    private fun makeField(name: RegistrationFieldItem.Name, value: String): RegistrationFieldItem {
        return RegistrationFieldItem(name, "", "", value)
    }

    // Runs the action on the UI thread only while the tracker's current screen is valid
    private fun runIfCurrentScreenValid(event:() -> Unit) {
        // The validity check sits inside the block given to runUiThread, so it reads the tracker's
        // state when the block runs, not when this method is called.
        ThreadUtils.runUiThread {
            if (RegistrationFunnelsTracker.isCurrentScreenValid()) {
                event()
            }
        }
    }

    private fun proceedToScreen(
        screen: EventScreen,
        list: ArrayList<RegistrationFieldItem>? = null,
        screenFrom: EventScreen? = null,
        hidden: Boolean = false
    ) {
        // The target, origin screen, fields and hidden flag are bundled into a
        // ScreenProceedRunnable for ThreadUtils.runUiThread. screenFrom defaults to null and
        // hidden to false, so most callers pass only the screen and perhaps a list.
        ThreadUtils.runUiThread(
            runnable = ScreenProceedRunnable(screenFrom, screen, list, hidden)
        )
    }
}
