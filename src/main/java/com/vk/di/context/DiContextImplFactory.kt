/*
 * Builds DiContextImpl instances that all share one component holder. The parent contexts passed
 * in are treated as DiContextImpl instances through an unchecked cast of the list.
 */
package com.vk.di.context

import com.vk.di.ObtainComponent
import com.vk.di.component.DiComponent
import kotlin.reflect.KClass

@PublishedApi
internal class DiContextImplFactory(
    private val obtainComponentHolder: ObtainComponent,
) {
    fun create(
        name: String? = null,
        parentDiContexts: List<DiContext>,
        associatedComponents: List<KClass<out DiComponent>>,
    ) = DiContextImpl(
        name = name,
        parentDiContexts = parentDiContexts as List<DiContextImpl>,
        associatedComponents = associatedComponents,
        obtainComponentHolder = obtainComponentHolder,
    )
}
