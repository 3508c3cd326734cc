/*
 * Shows a bottom-sheet dialog that asks the user to confirm a login with one of their accounts.
 * onCreateDialog inflates the layout, binds every view, picks a layout variant from a feature-flag
 * experiment, then creates the subclass's presenter and hands it the subclass's init data. The
 * presenter drives the screen back through renderState, selectUser and the switcher methods, while
 * clicks on the login or continue button send the current userId and its account type to
 * presenter.handleUserTypeState. userId is shared state: it starts as the session's current user
 * and selectUser replaces it. Dismissal finishes the host activity when it is a
 * ModalAuthHostActivity, and onDestroy forwards to the presenter.
 */
package com.vk.auth.modal.base

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pnikosis.materialishprogress.ProgressWheel
import com.vk.auth.common.R
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.terms.TermsControllerNew
import com.vk.auth.terms.TermsPresenter
import com.vk.auth.ui.VkAuthToolbar
import com.vk.auth.ui.VkLoadingButton
import com.vk.auth.ui.consent.VkConsentScreenBottomSheetFragment
import com.vk.auth.ui.multiaccount.VkMultiAccountSelectorView
import com.vk.auth.utils.VkConnectToolbarUtils
import com.vk.auth.utils.VkPhoneFormatUtils
import com.vk.core.extensions.resolveColor
import com.vk.core.extensions.setTextOrHide
import com.vk.core.extensions.setGone
import com.vk.core.extensions.setInvisible
import com.vk.core.extensions.setMarginTop
import com.vk.core.extensions.setVisible
import com.vk.core.ui.bottomsheet.ModalBottomSheet
import com.vk.core.ui.image.VKImageController
import com.vk.core.ui.themes.VKPlaceholderView
import com.vk.core.util.Screen
import com.vk.core.util.lazyUnsafe
import com.vk.di.obtainComponent
import com.vk.di.api.ComponentConsumer
import com.vk.di.context.getWeakRefDiContext
import com.vk.dto.common.id.UserId
import com.vk.palette.VkThemeHelperBase
import com.vk.registration.funnels.RegistrationFunnelHost
import com.vk.stat.sak.scheme.SchemeStatSak
import com.vk.superapp.bridges.getSuperappImage
import com.vk.superapp.bridges.getSuperappLinksBridge
import com.vk.superapp.core.ui.component.VkSdkDialogFragmentDelegate
import com.vk.superapp.multiaccount.api.MultiAccountComponent
import com.vk.superapp.multiaccount.api.MultiAccountEntryPoint
import com.vk.superapp.multiaccount.api.MultiAccountRepository
import com.vk.superapp.multiaccount.api.MultiAccountUser
import com.vk.superapp.multiaccount.api.SwitcherActionCallback
import com.vk.superapp.multiaccount.api.SwitcherLaunchMode
import com.vk.superapp.sessionmanagment.api.domain.di.SessionManagementComponent
import com.vk.superapp.sessionmanagment.api.domain.repository.SessionReadOnlyRepository
import com.vk.toggle.anonymous.SakFeatures

/**
 * Subclasses supply the presenter (type P, returned by createPresenter), the init data and the
 * title string resource; everything else about layout and state rendering lives here.
 */
abstract class ModalAuthBottomSheet<P : ModalAuthContract.Presenter<*>> : ModalBottomSheet(), ModalAuthContract.View, RegistrationFunnelHost, ComponentConsumer {

    /**
     * Circular avatar style with a 0.5 stroke in the vk_image_border colour; set in onCreateDialog
     * and reused by both renderState and selectUser, so avatars look the same whichever path loads
     * them.
     */
    protected lateinit var endIconImageParams: VKImageController.ImageParams

    /**
     * Assigned in onCreateDialog from createPresenter; onDestroy and every click handler use it,
     * so they all depend on the dialog having been created first.
     */
    protected lateinit var presenter: ModalAuthContract.Presenter<*>

    /**
     * Resolved only on the first showSwitcher call, through the same weak-reference DI context as
     * the two repositories below.
     */
    private val multiAccountRouterLazy = lazyUnsafe {
        obtainComponent<MultiAccountComponent>(getWeakRefDiContext()).router
    }

    /**
     * Read during construction by the userId initializer, so this component lookup happens when
     * the instance is created, not when the dialog is.
     */
    private val sessionRepositoryLazy = lazyUnsafe {
        obtainComponent<SessionManagementComponent>(getWeakRefDiContext()).readOnlyRepository
    }

    /**
     * Read during construction by singleUser and again on every getSelectedQrUserType call, so the
     * type lookup sees the current account list each time.
     */
    private val multiAccountRepositoryLazy = lazyUnsafe {
        obtainComponent<MultiAccountComponent>(getWeakRefDiContext()).repository
    }

    protected lateinit var avatarController: VKImageController<View>
    protected lateinit var avatarView: VKPlaceholderView
    private lateinit var toolbar: VkAuthToolbar
    protected lateinit var titleText: TextView
    private lateinit var attentionViewText: TextView
    private lateinit var attentionView: ConstraintLayout
    private lateinit var loginButtonContent: ConstraintLayout
    private lateinit var continueButton: VkLoadingButton
    private lateinit var changeAccountButton: VkLoadingButton
    private lateinit var container: LinearLayout
    private lateinit var btnTitle: TextView
    protected lateinit var btnSubtitle: TextView
    private lateinit var progressWheel: ProgressWheel
    private lateinit var scopesList: RecyclerView
    private lateinit var scopesAdapter: InfoScopeAdapter
    private lateinit var legalNotes: TextView
    private lateinit var multiAccountSelector: VkMultiAccountSelectorView
    private lateinit var termsMore: LinearLayout
    /**
     * Terms presenter for the legal notes: terms count as confirmed from the start, and each link
     * click opens the privacy or terms URL from the sign-up model through the superapp links
     * bridge.
     */
    private val termPresenter = object : TermsPresenter {
        override var termsAreConfirmed: Boolean = true

        override fun onPrivacyLinkCLick() {
            getSuperappLinksBridge().openUri(requireContext(), Uri.parse(AuthLibBridge.signUpModel.getPrivacyLink()))
        }

        override fun onTermsLinkClick() {
            getSuperappLinksBridge().openUri(requireContext(), Uri.parse(AuthLibBridge.signUpModel.getTermsLink()))
        }

    }
    /**
     * Account the login is confirmed for; starts as the session's current user, selectUser
     * overwrites it, and both button handlers pass it to the presenter.
     */
    private var userId: UserId = getSessionReadOnlyRepository().getCurrentUserId()
    /**
     * Computed once at construction: true only with exactly one stored account, so zero or several
     * accounts both give false and get the multi-account styling.
     */
    private val singleUser = getMultiAccountRepository().users().size == 1

    override fun closeModal() {
        hide()
    }

    /**
     * Finishes the host activity if required
     */
    fun finishActivityIfRequired() {
        if (isActivityCloseRequired) {
            requireActivity().finish()
        }
    }

    @StyleRes
    override fun getTheme() = R.style.VkIdBModalBottomSheetTheme

    /**
     * All view fields are assigned before createPresenter and initData run, so view callbacks such
     * as renderState find their lateinit fields set from then on; super.onCreateDialog runs last,
     * after the custom view is attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        VkSdkDialogFragmentDelegate(this)
        // Wrapping the context with getTheme makes the layout's theme attributes resolve against
        // the bottom-sheet theme rather than the activity's.
        val inflater = LayoutInflater.from(ContextThemeWrapper(requireContext(), theme))
        val content = inflater.inflate(R.layout.vk_fragment_qr_auth, null, false)
        setCustomView(content, true)

        endIconImageParams = VKImageController.ImageParams(
            circle = true,
            strokeWidth = 0.5f,
            strokeColor = content.context.resolveColor(R.attr.vk_image_border)
        )
        avatarController = getSuperappImage().factory.create(content.context)
        toolbar = content.findViewById(R.id.toolbar)
        btnTitle = content.findViewById(R.id.qr_login_btn_first_line)
        btnSubtitle = content.findViewById(R.id.qr_login_btn_second_line)
        titleText = content.findViewById(R.id.title)
        titleText.text = getString(titleRes())
        attentionView = content.findViewById(R.id.modal_auth_attention_view)
        attentionViewText = content.findViewById(R.id.vk_modal_auth_text)
        avatarView = content.findViewById(R.id.qr_btn_end_icon)
        legalNotes = content.findViewById(R.id.vk_terms)
        termsMore = content.findViewById(R.id.vk_terms_more)
        termsMore.setOnClickListener(::handleServiceDataClick)
        loginButtonContent = content.findViewById(R.id.qr_login_btn_content)
        progressWheel = content.findViewById(R.id.qr_btn_progress_wheel)
        multiAccountSelector = content.findViewById(R.id.selector)
        multiAccountSelector.setOnClickListener(::handleSelectorClick)
        container = content.findViewById(R.id.container)
        continueButton = content.findViewById(R.id.continue_button)
        changeAccountButton = content.findViewById(R.id.change_account_button)

        // Experiment type is read only when the flag is enabled; otherwise it stays null and the
        // default branch below applies.
        val feature = SakFeatures.managerSak.getFeature(SakFeatures.Type.FEATURE_VKC_QR_ACCOUNT_SELECTION)
        val experimentType = if (SakFeatures.Type.FEATURE_VKC_QR_ACCOUNT_SELECTION.hasFeatureEnabled()) {
            MultiAccountInQrExperimentType.getExperimentType(feature?.value)
        } else null

        // DROP_DOWN_TOP keeps the selector in place and moves the attention view after it;
        // DROP_DOWN_BOTTOM moves the selector to the end. Both hide the login-button row and show
        // the continue button; BUTTON switches to change-account mode.
        when (experimentType) {
            MultiAccountInQrExperimentType.DROP_DOWN_TOP -> {
                multiAccountSelector.setVisible()
                // Removing and re-adding a child places it last in the LinearLayout, which is how
                // the order is changed here.
                container.removeView(attentionView)
                attentionView.setMarginTop(Screen.dp(6))
                container.addView(attentionView)
                multiAccountSelector.setMarginTop(Screen.dp(14))
                loginButtonContent.setGone()
                continueButton.setVisible()
                // The elevated contrast background is applied only when singleUser is false.
                if (!singleUser) {
                    attentionView.setBackgroundResource(R.drawable.vk_bg_content_contrast_secondary_elevation_8)
                }
            }
            MultiAccountInQrExperimentType.DROP_DOWN_BOTTOM -> {
                container.removeView(multiAccountSelector)
                multiAccountSelector.setMarginTop(Screen.dp(4))
                container.addView(multiAccountSelector)
                multiAccountSelector.setVisible()
                loginButtonContent.setGone()
                continueButton.setVisible()
                if (!singleUser) {
                    attentionView.setBackgroundResource(R.drawable.vk_bg_content_contrast_secondary_elevation_8)
                }
            }
            MultiAccountInQrExperimentType.BUTTON -> switchToChangeAccountMode()
            else -> {
                // Default layout when no account selection experiment applies
                attentionView.setBackgroundResource(R.drawable.vk_bg_secondary_attention_background)
                // The "more" link that opens the consent sheet is hidden only in this default
                // layout.
                termsMore.setGone()
            }
        }

        // Builds the legal-notes text in the subhead colour, using the same "continue" string the
        // default button title shows.
        val termsController = TermsControllerNew(
            termPresenter,
            legalNotes,
            getString(R.string.vk_auth_account_continue),
            false,
            requireContext().resolveColor(R.attr.vk_text_subhead)
        )
        termsController.updateText(getString(R.string.vk_auth_account_continue))

        toolbar.setPicture(VkConnectToolbarUtils.getToolbarPicture(requireContext()))

        scopesList = content.findViewById(R.id.consent_items)

        scopesAdapter = InfoScopeAdapter()

        // Vertical, non-reversed list for the scopes, filled later by renderState through
        // updateScopes.
        scopesList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        scopesList.adapter = scopesAdapter

        scopesList.visibility = View.VISIBLE

        presenter = createPresenter(requireContext(), this)

        presenter.initData(getInitData())

        // The login row and the continue button lead to the same presenter call; only the continue
        // button shows a loading state first.
        loginButtonContent.setOnClickListener(::handleLoginButtonClick)
        continueButton.setOnClickListener(::handleContinueClick)

        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * View-listener adapter so the "more" link goes through onServiceDataClick.
     */
    private fun handleServiceDataClick(view: View) = onServiceDataClick()

    private fun getSessionReadOnlyRepository(): SessionReadOnlyRepository = sessionRepositoryLazy.value

    private fun getMultiAccountRepository(): MultiAccountRepository = multiAccountRepositoryLazy.value

    /**
     * Sends the account currently held in userId, so a switch made through selectUser changes
     * which account is confirmed.
     */
    private fun handleLoginButtonClick(view: View) = presenter.handleUserTypeState(
        userId,
        getSelectedQrUserType()
    )

    /**
     * Selector click asks the presenter for the switcher with true; the change-account button
     * passes false.
     */
    private fun handleSelectorClick(view: View) = presenter.showSwitcher(true)

    private fun handleContinueClick(view: View) {
        // Spinner stays on until renderState receives StopLoadingState, which is the only branch
        // that clears it.
        continueButton.isLoading = true
        presenter.handleUserTypeState(
            userId,
            getSelectedQrUserType()
        )
    }

    private fun handleChangeAccountClick(view: View) = presenter.showSwitcher(false)

    abstract fun createPresenter(context: Context, view: ModalAuthContract.View): P

    abstract fun getInitData(): ModalAuthInfo

    abstract fun titleRes(): Int

    /**
     * Returns true if host activity should be closed on fragment dismiss
     */
    protected val isActivityCloseRequired: Boolean
        get() = activity is ModalAuthHostActivity

    override fun onDestroy() {
        super.onDestroy()

        presenter.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        finishActivityIfRequired()
    }

    override fun onLocationClick(
        ipAddress: String,
        locationName: String,
        mapUrl: String,
        authId: String,
        appId: String
    ) {
        // Tells the map sheet whether the current screen is the QR confirm step; any other event
        // screen gives false.
        val isQrConfirmScreen = eventScreen == SchemeStatSak.EventScreen.QR_CODE_ASK_CONFIRM
        ModalMapBottomSheet
            .getInstance(
                ipAddress,
                locationName,
                mapUrl,
                isQrConfirmScreen,
                authId,
                appId
            )
            .show(requireActivity().supportFragmentManager, "qr_map_bottom_sheet")
    }

    override fun onServiceDataClick() {
        val initData = getInitData()
        // Throws when the init data carries no consent screen info; the consent sheet is then
        // shown with that info and the user's avatar.
        val scopeInfo = initData.scopeScreenInfo
            ?: throw IllegalStateException("Modal Auth: ConsentScreenInfo must not be null")
        VkConsentScreenBottomSheetFragment.newInstance(
            scopeInfo,
            initData.userAvatar
        ).show(requireActivity().supportFragmentManager, "consentFragment")
    }

    /**
     * Normal fills in scopes, button texts and avatar; Loading swaps the avatar for the progress
     * wheel; StopLoadingState reverses that and clears the continue spinner.
     */
    override fun renderState(state: ModalAuthContract.State) {
        when (state) {
            is ModalAuthContract.State.Normal -> {
                scopesAdapter.updateScopes(state.infoScopeList)
                // A null or empty user name falls back to the generic "continue" label; otherwise
                // the name is formatted into the "continue as" string.
                btnTitle.text = if (state.userName.isNullOrEmpty()) {
                    getString(R.string.vk_auth_account_continue)
                } else {
                    getString(R.string.vk_auth_account_continue_as, state.userName)
                }
                btnSubtitle.setTextOrHide(VkPhoneFormatUtils.replacePhoneAsterisks(state.userPhone))
                avatarController.load(state.userAvatar, endIconImageParams)
                progressWheel.setInvisible()
                // The placeholder is swapped for the image controller's view, after which only
                // avatarController.view is shown or hidden.
                avatarView.replaceWith(avatarController.view)
                avatarController.view.setVisible()
                val authDomain = state.authDomain
                // A null or blank domain hides the attention banner entirely.
                if (!authDomain.isNullOrBlank()) {
                    attentionView.setVisible()
                    val text = getString(R.string.vk_modal_auth_attention_text, authDomain)
                    val spannableStringBuilder = SpannableStringBuilder()
                        .append(text)

                    // Colours the last authDomain.length characters of the message: for a
                    // 40-character message and an 11-character domain the span covers indices 29
                    // to 40, so the colour lands on the domain only if it ends the formatted
                    // string.
                    spannableStringBuilder.setSpan(
                        ForegroundColorSpan(VkThemeHelperBase.resolveColor(R.attr.vk_header_text)),
                        text.length - authDomain.length,
                        spannableStringBuilder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    attentionViewText.text = spannableStringBuilder
                } else {
                    attentionView.setGone()
                }
            }
            is ModalAuthContract.State.Loading -> {
                progressWheel.setVisible()
                avatarController.view.setInvisible()
                // Loading hides the avatar but keeps its space (invisible, not gone) so the layout
                // does not jump while the wheel shows.
                scopesAdapter.lockUiForCurrentScopes()
            }
            is ModalAuthContract.State.StopLoadingState -> {
                continueButton.isLoading = false
                progressWheel.setInvisible()
                avatarController.view.setVisible()
            }
        }
    }

    override fun selectUser(selectedUser: MultiAccountUser) {
        // Overwrites userId so the next login or continue click sends the chosen account; the
        // button texts are replaced directly, without the empty-name fallback renderState uses.
        userId = selectedUser.data.userId
        avatarController.load(selectedUser.data.avatar, endIconImageParams)
        btnTitle.text = selectedUser.data.name
        btnSubtitle.text = VkPhoneFormatUtils.replacePhoneAsterisks(selectedUser.data.phone)
    }

    override fun showSwitcher() {
        // The switcher's choice is routed back through the presenter rather than applied here, so
        // the presenter decides whether to call selectUser.
        val callback = object : SwitcherActionCallback {
            override fun onSwitchAccountAction(selectedUser: MultiAccountUser) {
                presenter.selectUser(selectedUser)
            }
        }
        // With no fragment manager the switcher is silently not shown.
        fragmentManager?.let {
            multiAccountRouterLazy.value.showSwitcher(
                it,
                MultiAccountEntryPoint.Unknown(),
                SwitcherLaunchMode.SwitcherCallbackMode(callback)
            )
        }
    }

    override fun showSwitcherFromSelector() {
        // The selector view opens its own switcher and reports the chosen account to
        // presenter.selectUser.
        multiAccountSelector.openSwitcher(presenter::selectUser)
    }

    /**
     * Looks userId up in the stored accounts by raw id value; an id with no stored account and an
     * Available account both map to NORMAL.
     */
    private fun getSelectedQrUserType(): SelectedQrUserType = when (
        getMultiAccountRepository().users().find { it.data.userId.value == userId.value }
    ) {
        null -> SelectedQrUserType.NORMAL
        is MultiAccountUser.Available -> SelectedQrUserType.NORMAL
        is MultiAccountUser.Unavailable.Banned -> SelectedQrUserType.BANNED
        is MultiAccountUser.Unavailable.Deleted -> SelectedQrUserType.DELETED
        is MultiAccountUser.Unavailable.ValidationRequired -> SelectedQrUserType.UNAVAILABLE
    }

    /**
     * Unlike the drop-down variants, the selector is removed entirely and the login-button row
     * stays visible; the change-account button and its listener appear only when singleUser is
     * false.
     */
    private fun switchToChangeAccountMode() {
        container.removeView(multiAccountSelector)
        continueButton.setGone()
        if (!singleUser) {
            changeAccountButton.setVisible()
            changeAccountButton.setOnClickListener(::handleChangeAccountClick)
            attentionView.setBackgroundResource(R.drawable.vk_bg_content_contrast_secondary_elevation_8)
        }
    }

    companion object {
        /**
         * Fragment tag constant for this sheet.
         */
        const val MODAL_AUTH_FRAGMENT_TAG = "modal_auth_fragment_tag"
    }
}
