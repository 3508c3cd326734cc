/*
 * Singleton function object that builds a new MailSilentAuthInfoProvider for each Context passed
 * in.
 */
package com.vk.auth.oauth

import android.content.Context
import com.vk.oauth.mail.MailSilentAuthInfoProvider

internal object SilentAuthInfoProviderFactory : (Context) -> MailSilentAuthInfoProvider {

    override fun invoke(context: Context): MailSilentAuthInfoProvider {
        return MailSilentAuthInfoProvider(context)
    }
}
