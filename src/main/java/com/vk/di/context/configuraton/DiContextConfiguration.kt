/*
 * Lets callers register component factories on a context through a configure block; the
 * diContextConfigureImpl hook runs that block against the context cast to DiContextImpl.
 */
package com.vk.di.context.configuraton

import com.vk.di.component.DiComponent
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentFactoryWrapper
import com.vk.di.context.DiContext
import com.vk.di.context.DiContextImpl
import com.vk.di.internal.diContextConfigureImpl
import kotlin.reflect.KClass

/** Registers factories in one context; each registration takes effect at once. */
class DiContextConfiguration internal constructor(private val context: DiContextImpl) {

    fun <C : DiComponent> registerComponentFactory(kClass: KClass<C>, factory: DiComponentFactory<C>) {
        // The provider only returns the ready factory, so the wrapper's lazy does no work.
        context.registerComponentFactory(kClass, DiComponentFactoryWrapper { factory })
    }

    /** The factory is built on the first obtain of kClass. */
    fun <C : DiComponent> registerComponentFactory(kClass: KClass<C>, factoryProvider: () -> DiComponentFactory<C>) {
        context.registerComponentFactory(kClass, DiComponentFactoryWrapper(factoryProvider))
    }
}

/**
 * Throws UninitializedPropertyAccessException if the hook has not been set.
 */
fun configure(diContext: DiContext, block: DiContextConfiguration.() -> Unit) {
    diContextConfigureImpl.configure(diContext, block)
}
