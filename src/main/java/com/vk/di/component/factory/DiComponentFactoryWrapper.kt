/*
 * Wraps a factory provider so the factory is built lazily, once, on the first createComponent.
 */
package com.vk.di.component.factory

import com.vk.di.component.DiComponent

/** Builds the registered factory on first use; the component key is not used. */
class DiComponentFactoryWrapper(factoryProvider: () -> DiComponentFactory<DiComponent>) {

    /**
     * The lazy is synchronized, so racing first calls build a single factory.
     */
    private val factory by lazy(factoryProvider)

    fun createComponent(diComponentProvider: DiComponentProvider, componentKey: Any?): DiComponent =
        factory.createComponent(diComponentProvider)
}
