/*
 * Preference store names for session storage. SessionManagementImpl passes the anonymous,
 * non-encrypted and lite names to getSharedPreferences, so changing one makes it open a different
 * file from the one holding existing data.
 */
package com.vk.superapp.sessionmanagment.api.domain.utils

class SessionManagementConst {
    companion object {
        const val LITE_STORAGE_PREF_NAME = "session_management_lite_v2"
        const val AUTHORIZED_PREF_NAME = "session_management"
        const val ANONYMOUS_TOKEN_PREF_NAME = "session_management_anonymous"

        const val ENCRYPTED_AUTHORIZED_PREF_NAME = "encrypted_session_management"
        const val PLAIN_AUTHORIZED_PREF_NAME = "plain_session_management"
        const val NON_ENCRYPTED_AUTHORIZED_PREF_NAME = "session_management_unencrypted"
    }
}
