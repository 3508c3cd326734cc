/*
 * Passed to the presenter's handleUserTypeState together with the selected user id.
 */
package com.vk.auth.modal.base

/**
 * State of the account that is about to confirm the sign-in.
 */
enum class SelectedQrUserType {
    NORMAL,
    DELETED,
    BANNED,
    UNAVAILABLE
}
