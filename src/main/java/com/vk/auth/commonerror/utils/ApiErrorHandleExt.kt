package com.vk.auth.commonerror.utils

import com.vk.auth.commonerror.CommonApiError
import com.vk.auth.commonerror.handler.CommonApiErrorHandler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Subscribes with func for each item; every error goes to errorHandle as a CommonApiError.
 */
fun <T : Any> Observable<T>.subscribeWithApiErrorHandle(
    errorHandler: CommonApiErrorHandler,
    func: (T) -> Unit,
    errorHandle: (CommonApiError) -> Unit
): Disposable = subscribe({ func(it) }, { errorHandle(CommonApiError(it)) })
