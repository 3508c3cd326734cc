// Stand-in for the VK sign-in UI (the outside sign-in service's "fast login" widget): a tap makes a
// silent-auth token, hands it to the exchanger registered through SuperappKit on a worker thread,
// and stores the credentials it gets back.
package com.vk.auth.fastlogin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCredentials
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.SilentAuthSource
import com.vk.auth.main.VkSilentTokenExchanger
import com.vk.dto.common.id.UserId
import com.vk.silentauth.SilentAuthInfo
import java.util.UUID

class VkFastLoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // A tap signs in at once, where the VK widget first offers saved accounts or a phone
        // field.
        setOnClickListener { signIn() }
    }

    private fun signIn() {
        isEnabled = false
        val appContext = context.applicationContext
        // The silent-auth info is made locally from a random id and a stored token, not obtained
        // from the VK app.
        val info = SilentAuthInfo(UUID.randomUUID().toString(), installToken(appContext))
        Thread({
            val message: String? = try {
                when (val result = AuthLibBridge.silentTokenExchanger
                    ?.exchangeSilentToken(info, null, SilentAuthSource.FAST_LOGIN)) {
                    is VkSilentTokenExchanger.Result.Success -> {
                        VK.setCredentials(listOf(VKApiCredentials(UserId(result.uid), result.token)))
                        null
                    }
                    is VkSilentTokenExchanger.Result.Error -> result.message
                    null -> "VK sign-in is not set up"
                }
            } catch (e: Exception) {
                e.message ?: e.toString()
            }
            mainHandler.post {
                if (message != null) Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
                isEnabled = true
            }
        }, "vk-fast-login").start()
    }

    private fun installToken(context: Context): String {
        val prefs = context.getSharedPreferences("vk_fast_login_stand_in", Context.MODE_PRIVATE)
        return prefs.getString("token", null) ?: ("silent_" + UUID.randomUUID()).also {
            prefs.edit().putString("token", it).apply()
        }
    }
}
