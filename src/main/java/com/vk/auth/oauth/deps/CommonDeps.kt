/*
 * Base class for Deps holders: it creates one CompositeDisposable lazily and disposes it in
 * onDestroy only if it was created, and it builds a fresh SHA-256-backed generator on each access.
 */
package com.vk.auth.oauth.deps

import com.vk.auth.oauth.secure.DefaultSecureDataGenerator
import com.vk.auth.oauth.secure.helper.Sha256Helper
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class CommonDeps : Deps {

    private val compositeDisposableHolder: Lazy<CompositeDisposable> = lazy(CompositeDisposableProvider)

    protected val compositeDisposable: CompositeDisposable
        get() = compositeDisposableHolder.value

    protected val defaultSecureDataGenerator: DefaultSecureDataGenerator
        get() = DefaultSecureDataGenerator(Sha256HashFunction(Sha256Helper()))

    override fun onDestroy() {
        // Checking first avoids creating a composite just to dispose it.
        if (compositeDisposableHolder.isInitialized()) {
            compositeDisposable.dispose()
        }
    }
}
