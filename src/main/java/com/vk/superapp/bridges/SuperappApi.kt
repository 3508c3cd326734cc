package com.vk.superapp.bridges

import com.vk.api.generated.auth.AuthService
import com.vk.auth.modal.base.toDomainModel
import com.vk.dto.common.id.UserId
import com.vk.superapp.api.dto.qr.QrInfoResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The web API's methods the auth screens call.
 */
class SuperappApi internal constructor() {

    val auth = Auth()

    class Auth internal constructor() {

        /**
         * Confirms the sign-in of an auth code for this user, off the main thread.
         */
        fun allowAuthByQrCode(authCode: String, userId: UserId): Observable<QrInfoResponse> =
            Observable.fromCallable { AuthService.allowAuthCode(authCode, userId.value) }
                .subscribeOn(Schedulers.io())
                .map { it.toDomainModel() }
    }
}

val superappApi: SuperappApi = SuperappApi()
