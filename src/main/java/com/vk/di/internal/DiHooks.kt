/*
 * Declares the seams between the public DI API and its implementation: three interfaces and a set
 * of lateinit hooks. The hooks cover configuration, lookup, dependency factories and each kind of
 * context. Reading any hook before it is set throws UninitializedPropertyAccessException, so setup
 * has to finish before the first DI call.
 */
package com.vk.di.internal

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.vk.di.api.ComponentConsumer
import com.vk.di.component.DiComponent
import com.vk.di.context.DiContext
import com.vk.di.context.configuraton.DiContextConfiguration
import kotlin.reflect.KClass

internal interface DiContextConfigure {
    fun configure(diContext: DiContext, block: DiContextConfiguration.() -> Unit)
}

internal interface DiContextObtainComponent {
    fun <C : DiComponent> obtainComponent(diContext: DiContext, kClass: KClass<C>): C
}

internal interface DiDependencyFactory {
    fun <T> create(init: () -> T): Lazy<T>
}

// Set by initDiImpl.
internal lateinit var diContextConfigureImpl: DiContextConfigure
internal lateinit var diContextObtainComponentImpl: DiContextObtainComponent
internal lateinit var diDependencyNewInstance: DiDependencyFactory
internal lateinit var diDependencySingleInstance: DiDependencyFactory

/**
 * Function-typed hooks are invoked with their receiver, as in owner.activityDiContextImpl(), so
 * each call runs whichever function is installed at that moment.
 */
internal lateinit var applicationDiContextImpl: () -> DiContext
internal lateinit var activityDiContextImpl: LifecycleOwner.() -> DiContext
internal lateinit var fragmentDiContextImpl: LifecycleOwner.() -> DiContext
internal lateinit var activityRetainedDiContextImpl: ViewModelStoreOwner.() -> DiContext
internal lateinit var fragmentRetainedDiContextImpl: ViewModelStoreOwner.() -> DiContext
internal lateinit var fragmentViewDiContextImpl: Fragment.() -> DiContext
internal lateinit var componentConsumerWeakRefDiContextImpl: ComponentConsumer.() -> DiContext
