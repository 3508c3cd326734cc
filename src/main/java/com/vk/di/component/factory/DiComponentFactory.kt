/*
 * Declares a factory that builds a component and obtains its dependencies through the provider.
 */
package com.vk.di.component.factory

import com.vk.di.component.DiComponent

interface DiComponentFactory<out C : DiComponent> {
    fun createComponent(provider: DiComponentProvider): C
}
