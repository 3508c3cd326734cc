/*
 * Provides the public obtainComponent forms for a DiContext, a Class overload and two reified
 * ones, all ending in the diContextObtainComponentImpl hook, together with the legacy lookup
 * interface.
 */
package com.vk.di

import com.vk.di.component.DiComponent
import com.vk.di.context.DiContext
import com.vk.di.internal.diContextObtainComponentImpl
import kotlin.reflect.KClass

/** Legacy lookup, asked before the DI graph. */
fun interface ObtainComponent {
    fun obtainDiComponent(kClass: KClass<out DiComponent>, componentKey: Any?): DiComponent?
}

/** No legacy graph here: every lookup goes to the DI contexts. */
internal val obtainComponentHolder = ObtainComponent { _, _ -> null }

/**
 * diContextObtainComponentImpl is lateinit, so calling this before it is set throws
 * UninitializedPropertyAccessException.
 */
fun <C : DiComponent> DiContext.obtainComponent(clazz: Class<C>): C =
    diContextObtainComponentImpl.obtainComponent(this, clazz.kotlin)

@JvmName("obtainComponentReified")
inline fun <reified C : DiComponent> DiContext.obtainComponent(): C = obtainComponent(C::class.java)

inline fun <reified C : DiComponent> obtainComponent(context: DiContext): C = context.obtainComponent(C::class.java)
