/*
 * Builds the silent-auth info provider for the Mail.ru module.
 */
package com.vk.auth.oauth

import android.content.Context
import com.vk.silentauth.client.SilentAuthInfoProvider

/**
 * Silent-auth provider of the Mail.ru module.
 */
internal object MailRuSilentInfoFactory {

    /**
     * Returns a new SilentAuthInfoProviderFactory on every call.
     */
    fun create(context: Context): SilentAuthInfoProvider = SilentAuthInfoProviderFactory(context)
}
