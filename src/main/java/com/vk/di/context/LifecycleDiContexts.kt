/*
 * Builds child contexts of the application context that end with an Android lifecycle: on
 * ON_DESTROY of a LifecycleOwner, when a ViewModel in the owner's store is cleared, or with a
 * fragment's view lifecycle. None of them has associated components, so ownership lookups fall
 * through to the root.
 */
package com.vk.di.context

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.vk.di.internal.applicationDiContextImpl

private fun DiContextImplFactory.rootChild(): DiContextImpl =
    create(parentDiContexts = listOf(applicationDiContextImpl()), associatedComponents = emptyList())

/** A child of the root, cleared when the owner is destroyed. */
internal fun LifecycleOwner.diContextImpl(factory: DiContextImplFactory): DiContext {
    // Each call makes a new context and a new observer.
    val context = factory.rootChild()
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                context.onCleared()
            }
        }
    })
    return context
}

/** A child of the root kept in a ViewModel of the owner, cleared with it. */
internal fun ViewModelStoreOwner.retainedDiContextImpl(factory: DiContextImplFactory): DiContext {
    val provider = ViewModelProvider(this, object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return RetainedDiContextViewModel(factory.rootChild()) as T
        }
    })
    // get returns the ViewModel already in the store if there is one, so rootChild runs once per
    // store and the same context outlives configuration changes.
    return provider.get(RetainedDiContextViewModel::class.java).context
}

/**
 * viewLifecycleOwner throws when the fragment has no view.
 */
internal fun Fragment.viewDiContextImpl(factory: DiContextImplFactory): DiContext =
    viewLifecycleOwner.diContextImpl(factory)

internal class RetainedDiContextViewModel(val context: DiContextImpl) : ViewModel() {
    override fun onCleared() {
        context.onCleared()
    }
}
