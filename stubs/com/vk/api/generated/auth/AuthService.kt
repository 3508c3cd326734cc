// Stand-in for the VK web API's auth-code methods (auth.processAuthCode / auth.allowAuthCode):
// the web API is an outside service. Tests and the example register the codes they use.
package com.vk.api.generated.auth

import com.vk.api.generated.auth.dto.AuthProcessAuthCodeResponseDto

object AuthService {

    private val pending = LinkedHashMap<String, AuthProcessAuthCodeResponseDto>()

    /** (code, user id) of each confirmed sign-in, in order. */
    val allowed: MutableList<Pair<String, Long>> = java.util.Collections.synchronizedList(mutableListOf())

    @JvmStatic
    @Synchronized
    fun addPendingCode(code: String, response: AuthProcessAuthCodeResponseDto) {
        pending[code] = response
    }

    @JvmStatic
    @Synchronized
    fun processAuthCode(code: String, mapWidth: Int, mapHeight: Int): AuthProcessAuthCodeResponseDto {
        // No request is sent: only codes registered through addPendingCode are known, and the map
        // size is ignored.
        val response = pending[code] ?: throw IllegalStateException("unknown auth code")
        return AuthProcessAuthCodeResponseDto(response.profile, response.authInfo, AuthProcessAuthCodeResponseDto.StatusDto(0))
    }

    @JvmStatic
    @Synchronized
    fun allowAuthCode(code: String, userId: Long): AuthProcessAuthCodeResponseDto {
        val response = pending.remove(code) ?: throw IllegalStateException("unknown or used auth code")
        allowed += code to userId
        return AuthProcessAuthCodeResponseDto(response.profile, response.authInfo, AuthProcessAuthCodeResponseDto.StatusDto(1))
    }
}
