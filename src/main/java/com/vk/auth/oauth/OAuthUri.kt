/*
 * Builds an https OAuth authorization URI by chaining query-parameter setters over one mutable
 * Uri.Builder. Each setter appends to that builder and returns the same wrapper, so parameters
 * appear in call order. Start with from and finish with build.
 */
package com.vk.auth.oauth

import android.net.Uri
import com.vk.auth.oauth.secure.SecureData

/**
 * Класс для сборки OAuth URI
 */
@JvmInline
value class OAuthUri(private val builder: Uri.Builder) {

    companion object {
        fun from(
            host: String,
            path: String
        ): OAuthUri = OAuthUri(
            Uri.Builder()
                .scheme("https")
                .authority(host)
                .encodedPath(path)
        )
    }

    /**
     * The builder stays usable after build, so later query calls change only URIs built
     * afterwards.
     */
    fun build(): Uri = builder.build()

    /**
     * Like every setter here, this appends rather than replaces. Calling it twice gives client_id
     * twice, and appendQueryParameter encodes both key and value.
     */
    fun queryClientId(clientId: String) = apply {
        builder.appendQueryParameter("client_id", clientId)
    }

    fun queryNonce(nonce: String) = apply {
        builder.appendQueryParameter("nonce", nonce)
    }

    fun queryParameter(key: String, value: String) = apply {
        builder.appendQueryParameter(key, value)
    }

    fun queryRedirectUri(redirectUri: String) = apply {
        builder.appendQueryParameter("redirect_uri", redirectUri)
    }

    /**
     * The default "code" asks for an authorization code rather than a token.
     */
    fun queryResponseType(responseType: String = "code") = apply {
        builder.appendQueryParameter("response_type", responseType)
    }

    fun queryScope(scope: String) = apply {
        builder.appendQueryParameter("scope", scope)
    }

    /**
     * Appends state, code_challenge and code_challenge_method in that order from the given
     * SecureData.
     */
    fun querySecureData(secureData: SecureData): OAuthUri = queryState(secureData.state)
        .queryCodeChallenge(secureData.codeChallenge)
        .queryCodeChallengeMethod(secureData.codeChallengeMethod)

    fun queryState(state: String) = apply {
        builder.appendQueryParameter("state", state)
    }

    fun queryCodeChallenge(codeChallenge: String) = apply {
        builder.appendQueryParameter("code_challenge", codeChallenge)
    }

    fun queryCodeChallengeMethod(codeChallengeMethod: String) = apply {
        builder.appendQueryParameter("code_challenge_method", codeChallengeMethod)
    }
}
