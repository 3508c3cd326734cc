/*
 * Sets up the dependency-injection implementation: only the first call does any work, and later
 * calls return at once. That call builds a root context with no parents that is associated with
 * ApplicationDiComponent, and wraps it in a weak-reference context storage. It then assigns the
 * global hooks. The application hook always returns that single root context. The activity and
 * fragment hooks each build a new context through the same shared factory. The component-consumer
 * hook looks up a context for the receiving consumer in the storage.
 */
package com.vk.di

import com.vk.di.component.ApplicationDiComponent
import com.vk.di.context.DiContextImplFactory
import com.vk.di.context.WeakRefDiContextStorage
import com.vk.di.context.diContextImpl
import com.vk.di.context.retainedDiContextImpl
import com.vk.di.context.viewDiContextImpl
import com.vk.di.internal.activityDiContextImpl
import com.vk.di.internal.activityRetainedDiContextImpl
import com.vk.di.internal.applicationDiContextImpl
import com.vk.di.internal.componentConsumerWeakRefDiContextImpl
import com.vk.di.internal.diContextConfigureImpl
import com.vk.di.internal.diContextObtainComponentImpl
import com.vk.di.internal.diDependencyNewInstance
import com.vk.di.internal.diDependencySingleInstance
import com.vk.di.internal.fragmentDiContextImpl
import com.vk.di.internal.fragmentRetainedDiContextImpl
import com.vk.di.internal.fragmentViewDiContextImpl

private var initialized = false

fun initDiImpl() {
    // The flag is not synchronized, so it guards against repeated calls rather than concurrent
    // ones.
    if (initialized) {
        return
    }
    initialized = true

    // This one factory is shared by every hook below, so every context it creates uses the same
    // component holder.
    val diContextImplFactory = DiContextImplFactory(obtainComponentHolder)
    val legacyContextImpl = diContextImplFactory.create(
        parentDiContexts = emptyList(),
        associatedComponents = listOf(ApplicationDiComponent::class),
    )

    // The storage takes the root context and the factory, so the contexts it hands out per
    // consumer are built against that root.
    val weakRefDiContextStorage = WeakRefDiContextStorage(
        rootDiContext = legacyContextImpl,
        diContextImplFactory = diContextImplFactory,
    )

    diContextConfigureImpl = DiContextConfigureImpl
    applicationDiContextImpl = {
        legacyContextImpl
    }
    activityDiContextImpl = {
        diContextImpl(diContextImplFactory)
    }
    activityRetainedDiContextImpl = {
        retainedDiContextImpl(diContextImplFactory)
    }
    fragmentViewDiContextImpl = {
        viewDiContextImpl(diContextImplFactory)
    }
    fragmentDiContextImpl = {
        diContextImpl(diContextImplFactory)
    }
    fragmentRetainedDiContextImpl = {
        retainedDiContextImpl(diContextImplFactory)
    }

    // Inside the lambda, this is the consumer that asks for a context, and it serves as the lookup
    // key in the weak-reference storage.
    componentConsumerWeakRefDiContextImpl = {
        weakRefDiContextStorage.getContextFor(this)
    }

    diContextObtainComponentImpl = DiContextObtainComponentImpl

    diDependencyNewInstance = DiDependencyNewInstanceImpl
    diDependencySingleInstance = DiDependencySingleInstanceImpl
}
