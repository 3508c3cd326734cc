/*
 * Responds to the system removing an account by logging that user out through superappAuth, with
 * the user given as the reason.
 */
package com.vk.accountmanager.domain.interactor

import com.vk.accountmanager.domain.AccountManagerInteractor
import com.vk.dto.common.id.UserId
import com.vk.superapp.bridges.LogoutReason
import com.vk.superapp.bridges.superappAuth

class AccountManagerInteractorImpl : AccountManagerInteractor {

    override fun onAccountDeletedInSystem(uid: UserId) {
        superappAuth.logout(reason = LogoutReason.USER, from = uid)
    }

}
