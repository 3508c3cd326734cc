/*
 * Handed to AesEncryptionManager as its encryptionInitErrorHandler: it logs the exception, then
 * sends its partStackTrace text as an error stat keyed encryption_init_error.
 */
package com.vk.superapp.sessionmanagment.impl

import com.vk.log.L
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.impl.data.partStackTrace

internal class EncryptionInitErrorHandler(
    private val statInteractor: SessionStatInteractor
) : (Exception) -> Unit {

    override fun invoke(th: Exception) {
        L.e(th)
        statInteractor.sendError(mapOf(Pair("encryption_init_error", th.partStackTrace())))
    }

}
