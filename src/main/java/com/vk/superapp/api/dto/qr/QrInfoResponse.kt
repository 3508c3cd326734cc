package com.vk.superapp.api.dto.qr

/**
 * What the web API says about an auth code: the signed-in user, the request, and a status.
 */
class QrInfoResponse(
    val profile: Profile?,
    authInfo: AuthInfo?,
    val status: Int?
) {
    val authClientInfo: AuthInfo? = authInfo
}
