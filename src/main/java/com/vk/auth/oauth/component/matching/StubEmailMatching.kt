/*
 * Fallback EmailMatching that loads nothing: every call fails or declines immediately.
 */
package com.vk.auth.oauth.component.matching

import android.app.Activity
import android.content.Context
import com.vk.auth.oauth.component.model.VkEmailMatching
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class StubEmailMatching : EmailMatching {

    override fun loadDataAndShow(activity: Activity, onResult: (EmailMatching.ModalResult) -> Unit): Disposable {
        // The callback runs synchronously, before this method returns the Disposable.
        onResult(
            EmailMatching.ModalResult.Failed(NotImplementedError("OAuthUiComponent not found"))
        )
        // An empty composite, so disposing it has nothing to cancel.
        return CompositeDisposable()
    }

    override fun openLink(context: Context, model: VkEmailMatching): Boolean {
        return false
    }
}
