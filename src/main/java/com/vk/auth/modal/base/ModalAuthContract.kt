/*
 * Defines the two-way contract between the sheet and its presenter. The presenter drives the View
 * through renderState and through the modal, switcher and map callbacks. The sheet passes user
 * choices back through Presenter. State is the single value the view renders, and it moves between
 * Loading, Normal and StopLoadingState. The InfoCell entries inside Normal describe the rows, each
 * with an optional click action.
 */
package com.vk.auth.modal.base

import androidx.annotation.DrawableRes
import com.vk.auth.commonerror.CommonApiErrorViewDelegate
import com.vk.dto.common.id.UserId
import com.vk.registration.funnels.RegistrationFunnelHost
import com.vk.superapp.multiaccount.api.MultiAccountUser

/**
 * What the modal auth sheet and its presenter say to each other.
 */
interface ModalAuthContract {

    interface View : RegistrationFunnelHost {

        fun closeModal()

        fun renderState(state: State)

        /**
         * All identifiers arrive here as strings, although State.Normal keeps appId as a nullable
         * Int.
         */
        fun onLocationClick(ipAddress: String, locationName: String, mapUrl: String, authId: String, appId: String)

        fun onServiceDataClick()

        fun selectUser(selectedUser: MultiAccountUser)

        fun showSwitcher()

        fun showSwitcherFromSelector()

        fun createCommonApiErrorViewDelegate(): CommonApiErrorViewDelegate
    }

    /**
     * The out variance lets a Presenter of a specific view type be used where one of a more
     * general View is expected.
     */
    interface Presenter<out V : View> {

        fun initData(info: ModalAuthInfo)

        fun handleUserTypeState(selectedUserId: UserId, selectedUserType: SelectedQrUserType)

        fun onAllowAuth(selectedUserId: UserId)

        fun selectUser(selectedUser: MultiAccountUser)

        fun showSwitcher(isFromSelector: Boolean)

        fun onDestroy()
    }

    sealed class State {

        /**
         * Written by the presenter under its names, read by the sheet under the view's names.
         */
        class Normal(
            name: String,
            avatarUrl: String?,
            phone: String?,
            infoCells: List<InfoCell>,
            val authCode: String,
            val authId: String,
            serviceDomain: String,
            val browserName: String,
            val appId: Int?,
            val isExternalCameraFlow: Boolean
        ) : State() {
            val userName: String = name
            val userAvatar: String? = avatarUrl
            val userPhone: String? = phone
            val infoScopeList: List<InfoCell> = infoCells
            val authDomain: String = serviceDomain
        }

        object Loading : State()

        /**
         * Ends a loading phase without carrying new content, unlike Normal, which replaces it.
         */
        object StopLoadingState : State()
    }

    sealed class InfoCell(
        val title: String,
        @DrawableRes val icon: Int,
        val onClick: (() -> Unit)?
    ) {

        /**
         * Domain rows never get a click action, because null is always passed up whatever the
         * caller gives.
         */
        class InfoDomainCell(
            title: String,
            val text: String,
            val description: String,
            @DrawableRes icon: Int
        ) : InfoCell(title, icon, null)

        /**
         * Has no click action unless the caller supplies one.
         */
        class InfoAuthCell(
            title: String,
            val text: String,
            @DrawableRes icon: Int,
            onClick: (() -> Unit)? = null
        ) : InfoCell(title, icon, onClick)

        class InfoScopeCell(
            title: String,
            scopeItems: List<String>,
            @DrawableRes icon: Int,
            onClick: (() -> Unit)?
        ) : InfoCell(title, icon, onClick) {
            /**
             * Exposed under a different name from the constructor parameter, in the same way as
             * the fields of State.Normal.
             */
            val scopeNamesList: List<String> = scopeItems
        }
    }
}
