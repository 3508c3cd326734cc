package com.vk.auth.oauth

import com.vk.silentauth.SilentAuthInfo

/**
 * Результат аутентификации через OAuth сервис
 */
sealed class OAuthResult {

    /**
     * Результат аутентификации через OAuth сервис
     * @param authCode Авторизационный код
     * @param clientId OAuth client_id
     * */
    class SuccessAuthCode(
        val authCode: String,
        val codeVerifier: String?,
        val clientId: String,
        val redirectUrl: String,
        val nonce: String? = null
    ) : OAuthResult()

    /**
     * Результат аутентификации через OAuth сервис
     * @param accessToken Токен доступа
     * @param clientId OAuth client_id
     * */
    class SuccessAccessToken(
        val accessToken: String,
        val clientId: String
    ) : OAuthResult()

    /**
     * Информация о пользователе из Silent Auth
     */
    class SuccessSilentInfo(
        val user: SilentAuthInfo
    ) : OAuthResult()

    /**
     * Результат аутентификации
     * @param message Сообщение об ошибке
     * */
    class Error(val message: String? = null) : OAuthResult()

    /**
     * Закрытие OAuth SDK
     */
    object ForceClosure : OAuthResult()

    /**
     * Tells the caller how to continue after the OAuth screen redirects back.
     */
    data class HandleRedirectAction(
        val status: RedirectStatus
    ) : OAuthResult() {
        sealed interface RedirectStatus {

            companion object {
                /**
                 * Matching is case-sensitive, and any unknown type falls back to Cancel, so a new
                 * server value never throws. The login and sid values are kept only for
                 * ANOTHER_WAY and dropped otherwise.
                 */
                fun fromString(
                    type: String,
                    login: String,
                    sid: String
                ): RedirectStatus {
                    return when (type) {
                        "ANOTHER_ACCOUNT" -> AnotherAccount
                        "ANOTHER_WAY" -> AnotherWay(login, sid)
                        "RESTORE" -> Restore
                        "CANCEL" -> Cancel
                        else -> Cancel
                    }
                }
            }

            object Restore : RedirectStatus

            object AnotherAccount : RedirectStatus

            object Cancel : RedirectStatus

            data class AnotherWay(
                val login: String,
                val sid: String
            ) : RedirectStatus
        }
    }
}
