/*
 * Resolves, for a component class, which factory builds it and which context owns it. The search
 * covers the given context first, then its parents depth-first in list order.
 */
package com.vk.di.context

import com.vk.di.component.DiComponent
import com.vk.di.component.factory.DiComponentFactoryWrapper
import kotlin.reflect.KClass

/** The factory registered for kClass in the context or, failing that, in its parents. */
internal fun getComponentFactory(context: DiContextImpl, kClass: KClass<out DiComponent>): DiComponentFactoryWrapper =
    findFactory(context, kClass) ?: throw IllegalStateException("No factory registered for ${kClass.java.name}")

/**
 * A factory registered in a child context shadows one registered for the same class in any parent.
 */
private fun findFactory(context: DiContextImpl, kClass: KClass<out DiComponent>): DiComponentFactoryWrapper? =
    context.factories[kClass] ?: context.parentDiContexts.firstNotNullOfOrNull { findFactory(it, kClass) }

/** The context (self, then the parents) whose associated components cover kClass. */
internal fun getOwnerOf(context: DiContextImpl, kClass: KClass<out DiComponent>): DiContextImpl =
    findOwner(context, kClass) ?: throw IllegalStateException("No context owns ${kClass.java.name}")

private fun findOwner(context: DiContextImpl, kClass: KClass<out DiComponent>): DiContextImpl? =
    if (context.associatedComponents.any { it.java.isAssignableFrom(kClass.java) }) {
        context
    } else {
        context.parentDiContexts.firstNotNullOfOrNull { findOwner(it, kClass) }
    }
