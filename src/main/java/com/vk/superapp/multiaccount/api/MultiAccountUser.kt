/*
 * Models an account kept on the device as usable, or as unusable for a stated reason, each kind
 * carrying the same profile data.
 */
package com.vk.superapp.multiaccount.api

import com.vk.dto.common.id.UserId

/**
 * An account stored on the device, usable or not.
 */
sealed class MultiAccountUser(val data: MultiAccountUserData) {

    class Available(data: MultiAccountUserData) : MultiAccountUser(data)

    sealed class Unavailable(data: MultiAccountUserData) : MultiAccountUser(data) {

        class Banned(data: MultiAccountUserData) : Unavailable(data)

        class Deleted(data: MultiAccountUserData) : Unavailable(data)

        class ValidationRequired(data: MultiAccountUserData) : Unavailable(data)
    }
}

/**
 * Profile data shown for an account; avatar and phone may be missing.
 */
class MultiAccountUserData(
    val userId: UserId,
    val avatar: String?,
    val name: String,
    val phone: String?
)
