/*
 * Implements the internal DI hooks on top of DiContextImpl. Configuration and component lookup
 * cast the given context to DiContextImpl, and the two dependency factories give either a cached
 * value or a new value per read.
 */
package com.vk.di

import com.vk.di.component.DiComponent
import com.vk.di.context.DiContext
import com.vk.di.context.DiContextImpl
import com.vk.di.context.configuraton.DiContextConfiguration
import com.vk.di.core.ComponentNodeKey
import com.vk.di.internal.DiContextConfigure
import com.vk.di.internal.DiContextObtainComponent
import com.vk.di.internal.DiDependencyFactory
import kotlin.reflect.KClass

internal object DiContextConfigureImpl : DiContextConfigure {
    override fun configure(diContext: DiContext, block: DiContextConfiguration.() -> Unit) {
        DiContextConfiguration(diContext as DiContextImpl).block()
    }
}

internal object DiContextObtainComponentImpl : DiContextObtainComponent {
    override fun <C : DiComponent> obtainComponent(diContext: DiContext, kClass: KClass<C>): C =
        (diContext as DiContextImpl).obtainComponent(ComponentNodeKey(kClass))
}

internal object DiDependencySingleInstanceImpl : DiDependencyFactory {
    /**
     * Uses lazy in its default mode: init runs once, synchronized, and the result is kept.
     */
    override fun <T> create(init: () -> T): Lazy<T> = lazy(init)
}

internal object DiDependencyNewInstanceImpl : DiDependencyFactory {
    override fun <T> create(init: () -> T): Lazy<T> = object : Lazy<T> {
        // Every read calls init again, so each access yields a new instance; isInitialized always
        // reports true.
        override val value: T get() = init()
        override fun isInitialized() = true
    }
}
