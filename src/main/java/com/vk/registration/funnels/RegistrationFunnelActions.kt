/*
 * Packages registration funnel analytics events as callable objects and runnables that report
 * screen moves to RegistrationFunnelsTracker. The private helpers cover the three common shapes:
 * arriving at a screen with optional fields, leaving a screen with no target, and returning from a
 * screen. Actions without data are singletons, while those carrying fields capture them at
 * construction and send them on each invoke. CaptchaReturnAction and the two runnables pass fuller
 * argument sets that the helpers do not cover.
 */
package com.vk.registration.funnels

import com.vk.stat.sak.scheme.SchemeStatSak.EventScreen
import com.vk.stat.sak.scheme.SchemeStatSak.RegistrationFieldItem

/**
 * Only screenTo and screenFields are passed; the tracker's other parameters keep their defaults.
 */
private fun proceedTo(screen: EventScreen, fields: ArrayList<RegistrationFieldItem>? = null) {
    RegistrationFunnelsTracker.onScreenProceed(screenTo = screen, screenFields = fields)
}

private fun proceedFrom(screen: EventScreen) {
    // screenTo is null, so the event names only the screen being left.
    RegistrationFunnelsTracker.onScreenProceed(screenFrom = screen, screenTo = null)
}

private fun returnFrom(screen: EventScreen) {
    RegistrationFunnelsTracker.onScreenReturn(screen, null)
}

/** The funnel moves that RegistrationFunnel runs while the current screen is valid. */
internal sealed class RegistrationFunnelAction(private val action: () -> Unit) : () -> Unit {

    /**
     * Makes each action usable wherever a () -> Unit is taken; calling it runs the lambda given to
     * the constructor.
     */
    override fun invoke() = action()

    /**
     * Object actions carry no data, so one shared instance per move is enough.
     */
    object CaptchaProceed : RegistrationFunnelAction({ proceedTo(EventScreen.CAPTCHA) })
    object ConsentScreenProceed : RegistrationFunnelAction({ proceedTo(EventScreen.CONSENT_SCREEN) })
    object ConsentScreenReturn : RegistrationFunnelAction({ returnFrom(EventScreen.CONSENT_SCREEN) })
    object ContactingSupportProceed : RegistrationFunnelAction({ proceedTo(EventScreen.CONTACTING_SUPPORT) })
    object FastSilentAuthDownloadProceed : RegistrationFunnelAction({ proceedTo(EventScreen.FAST_SILENT_AUTH_DOWNLOAD) })
    object FastSilentAuthErrorProceed : RegistrationFunnelAction({ proceedTo(EventScreen.FAST_SILENT_AUTH_ERROR) })
    object FastSilentAuthSuccessProceed : RegistrationFunnelAction({ proceedTo(EventScreen.FAST_SILENT_AUTH_SUCCESS) })
    object HaveAccountCredentialsProceed : RegistrationFunnelAction({ proceedTo(EventScreen.HAVE_ACCOUNT_CREDENTIALS) })
    object HaveAccountSupportProceed : RegistrationFunnelAction({ proceedTo(EventScreen.HAVE_ACCOUNT_SUPPORT) })
    /**
     * The PartialExpandPassword, PartialSilentExpandPassword, RegistrationEmailPassword and
     * RegistrationSatPassword Proceed objects use proceedFrom and report leaving those screens.
     * The ScreenProceed variants of the same screens use proceedTo and report arriving.
     */
    object PartialExpandPasswordProceed : RegistrationFunnelAction({ proceedFrom(EventScreen.PARTIAL_EXPAND_ENTER_PASSWORD) })
    object PartialExpandPasswordReturn : RegistrationFunnelAction({ returnFrom(EventScreen.PARTIAL_EXPAND_ENTER_PASSWORD) })
    object PartialSilentExpandPasswordProceed : RegistrationFunnelAction({ proceedFrom(EventScreen.PARTIAL_SILENT_EXPAND_PASSWORD) })
    object PartialSilentExpandPasswordReturn : RegistrationFunnelAction({ returnFrom(EventScreen.PARTIAL_SILENT_EXPAND_PASSWORD) })
    object PartialSilentExpandPasswordScreenProceed : RegistrationFunnelAction({ proceedTo(EventScreen.PARTIAL_SILENT_EXPAND_PASSWORD) })
    object RegistrationEmailPasswordProceed : RegistrationFunnelAction({ proceedFrom(EventScreen.REGISTRATION_EMAIL_PASSWORD) })
    object RegistrationEmailPasswordReturn : RegistrationFunnelAction({ returnFrom(EventScreen.REGISTRATION_EMAIL_PASSWORD) })
    object RegistrationSatPasswordProceed : RegistrationFunnelAction({ proceedFrom(EventScreen.LK_PASSWORD) })
    object RegistrationSatPasswordReturn : RegistrationFunnelAction({ returnFrom(EventScreen.LK_PASSWORD) })
    object VerificationBusyNumberProceed : RegistrationFunnelAction({ proceedTo(EventScreen.VERIFICATION_BUSY_NUMBER) })
    object VerificationBusyNumberReturn : RegistrationFunnelAction({ returnFrom(EventScreen.VERIFICATION_BUSY_NUMBER) })
    object VerificationEnterNumberProceed : RegistrationFunnelAction({ proceedTo(EventScreen.VERIFICATION_ENTER_NUMBER) })
    object FastSilentExistingAccountSubstituteProceed : RegistrationFunnelAction({
        // Passes FAST_SILENT_AUTH_EXISTING_ACCOUNT as the second argument and null for the other
        // two.
        RegistrationFunnelsTracker.onScreenProceedWithSubstitute(null, EventScreen.FAST_SILENT_AUTH_EXISTING_ACCOUNT, null)
    })

    /**
     * Class actions capture fields at construction, and the same list instance is sent on every
     * invoke, so later changes to that list show up in later events.
     */
    class BannedAccountProceed(fields: ArrayList<RegistrationFieldItem>?) :
        RegistrationFunnelAction({ proceedTo(EventScreen.BANNED_ACCOUNT, fields) })
    class ExistingAccountProceed(fields: ArrayList<RegistrationFieldItem>?) :
        RegistrationFunnelAction({ proceedTo(EventScreen.EXISTING_ACCOUNT, fields) })
    class ExistingAccountNoPasswordProceed(fields: ArrayList<RegistrationFieldItem>?) :
        RegistrationFunnelAction({ proceedTo(EventScreen.EXISTING_ACCOUNT_NO_PASSWORD, fields) })
    class NowhereProceed(fields: ArrayList<RegistrationFieldItem>?) :
        RegistrationFunnelAction({ proceedTo(EventScreen.NOWHERE, fields) })
    class PassportProceed(fields: ArrayList<RegistrationFieldItem>?) :
        RegistrationFunnelAction({ proceedTo(EventScreen.PASSPORT, fields) })
    class PasswordProceed(fields: ArrayList<RegistrationFieldItem>?) :
        RegistrationFunnelAction({ proceedTo(EventScreen.PASSWORD, fields) })
    class PasswordAdditionalProceed(fields: ArrayList<RegistrationFieldItem>?) :
        RegistrationFunnelAction({ proceedTo(EventScreen.PASSWORD_ADDITIONAL, fields) })
    class ProfileProceed(fields: ArrayList<RegistrationFieldItem>?) :
        RegistrationFunnelAction({ proceedTo(EventScreen.PROFILE, fields) })
    class ProfileAdditionalProceed(fields: ArrayList<RegistrationFieldItem>?) :
        RegistrationFunnelAction({ proceedTo(EventScreen.PROFILE_ADDITIONAL, fields) })
    class RegistrationEmailPasswordScreenProceed(fields: ArrayList<RegistrationFieldItem>?) :
        RegistrationFunnelAction({ proceedTo(EventScreen.REGISTRATION_EMAIL_PASSWORD, fields) })
    class RestoreAccountProceed(fields: ArrayList<RegistrationFieldItem>?) :
        RegistrationFunnelAction({ proceedTo(EventScreen.RESTORE_ACCOUNT, fields) })
}

/** Return from the captcha, telling whether it was filled in. */
internal class CaptchaReturnAction(private val isFilled: Boolean) : () -> Unit {
    override fun invoke() {
        // isFilled becomes the field IS_CAPTCHA_FILLED with value "1" or "0" through
        // toAnalyticsBoolean. It is sent as a one-item list, with empty strings for the second and
        // third values.
        RegistrationFunnelsTracker.onScreenReturn(
            EventScreen.CAPTCHA,
            null,
            RegistrationFieldItem(RegistrationFieldItem.Name.IS_CAPTCHA_FILLED, "", "", toAnalyticsBoolean(isFilled))
                .toRegistrationFields(),
        )
    }
}

/**
 * Carries every onScreenProceed argument, including hidden, and sends them unchanged on each run.
 */
internal class ScreenProceedRunnable(
    private val screenFrom: EventScreen?,
    private val screenTo: EventScreen,
    private val fields: ArrayList<RegistrationFieldItem>?,
    private val hidden: Boolean,
) : Runnable {
    override fun run() {
        RegistrationFunnelsTracker.onScreenProceed(screenFrom, screenTo, fields, hidden)
    }
}

/**
 * Reports a return from dialogScreen toward screenTo, which may be null, with optional fields.
 */
internal class ProceedDialogReturnRunnable(
    private val dialogScreen: EventScreen,
    private val screenTo: EventScreen?,
    private val fields: ArrayList<RegistrationFieldItem>?,
) : Runnable {
    override fun run() {
        RegistrationFunnelsTracker.onScreenReturn(dialogScreen, screenTo, fields)
    }
}

/**
 * Maps true to "1" and false to "0" for analytics field values.
 */
internal fun toAnalyticsBoolean(value: Boolean): String = if (value) "1" else "0"

/**
 * Always returns a new one-element list, so callers may change it without affecting the item's
 * other uses.
 */
internal fun RegistrationFieldItem.toRegistrationFields(): ArrayList<RegistrationFieldItem> = arrayListOf(this)
