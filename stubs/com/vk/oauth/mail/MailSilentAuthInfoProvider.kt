// Stand-in for the optional Mail.ru OAuth module's silent-auth provider (the module is absent here).
package com.vk.oauth.mail

import android.content.Context
import com.vk.silentauth.client.SilentAuthInfoProvider

class MailSilentAuthInfoProvider(context: Context) : SilentAuthInfoProvider
