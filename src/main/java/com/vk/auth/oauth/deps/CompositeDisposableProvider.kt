/*
 * Supplies a fresh CompositeDisposable on each call and serves as a lazy initializer.
 */
package com.vk.auth.oauth.deps

import io.reactivex.rxjava3.disposables.CompositeDisposable

internal object CompositeDisposableProvider : () -> CompositeDisposable {

    override fun invoke(): CompositeDisposable {
        return CompositeDisposable()
    }
}
