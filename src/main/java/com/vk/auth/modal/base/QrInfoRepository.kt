/*
 * Fetches, as an Rx stream, what a scanned or linked auth code refers to.
 */
package com.vk.auth.modal.base

import android.content.Context
import com.vk.api.generated.auth.AuthService
import com.vk.superapp.api.dto.qr.QrInfoResponse
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * fromCallable is lazy: the request runs only when the stream is subscribed, once for each
 * subscriber. The API call receives the map width first and the height second.
 */
internal class QrInfoRepository {

    /**
     * Asks the web API what the auth code is for, off the main thread; the answer arrives on the
     * main thread.
     */
    fun handleQrInfo(context: Context, mapHeight: Int, mapWidth: Int, authCode: String): Observable<QrInfoResponse> =
        Observable.fromCallable { AuthService.processAuthCode(authCode, mapWidth, mapHeight) }
            .map { it.toDomainModel() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
