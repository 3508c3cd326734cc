/*
 * Declares the lookup a component factory uses to reach other components by class.
 */
package com.vk.di.component.factory

import com.vk.di.component.DiComponent
import kotlin.reflect.KClass

/** Handed to a factory so that it can obtain the components its component depends on. */
interface DiComponentProvider {
    fun <C : DiComponent> obtainComponent(kClass: KClass<C>): C
}
