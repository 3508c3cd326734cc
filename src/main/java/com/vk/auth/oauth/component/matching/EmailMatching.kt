/*
 * Contract for loading email-matching data, showing it in an activity and opening its link;
 * results come back through onResult as one of three ModalResult cases.
 */
package com.vk.auth.oauth.component.matching

import android.app.Activity
import android.content.Context
import com.vk.auth.oauth.component.model.VkEmailMatching
import io.reactivex.rxjava3.disposables.Disposable

interface EmailMatching {

    fun loadDataAndShow(activity: Activity, onResult: (ModalResult) -> Unit): Disposable

    fun openLink(context: Context, model: VkEmailMatching): Boolean

    sealed class ModalResult {

        class Failed(val throwable: Throwable) : ModalResult()

        class WasNotShown(val value: VkEmailMatching) : ModalResult()

        class WasShown(val value: VkEmailMatching) : ModalResult()
    }

    companion object {

        /**
         * Built on first access by StubEmailMatchingProvider and reused after that.
         */
        internal val STUB: EmailMatching by lazy(StubEmailMatchingProvider)
    }
}
