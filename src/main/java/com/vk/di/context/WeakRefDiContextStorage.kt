/*
 * Maps each ComponentConsumer, held only through a WeakReference, to its own child context of the
 * root. References of collected consumers land in the queue. drainCollected runs at the start of
 * each getContextFor, removes those entries and clears their contexts.
 */
package com.vk.di.context

import com.vk.di.api.ComponentConsumer
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

/** One child context of the root per consumer; a collected consumer's context is cleared on the next call. */
internal class WeakRefDiContextStorage(
    private val rootDiContext: DiContextImpl,
    private val diContextImplFactory: DiContextImplFactory,
) {
    private val queue = ReferenceQueue<ComponentConsumer>()
    private val entries = mutableListOf<Pair<WeakReference<ComponentConsumer>, DiContextImpl>>()

    @Synchronized
    fun getContextFor(consumer: ComponentConsumer): DiContext {
        drainCollected()
        // Matches by identity; an entry whose consumer was collected returns null from get and so
        // never matches.
        entries.firstOrNull { it.first.get() === consumer }?.let { return it.second }
        val context = diContextImplFactory.create(
            parentDiContexts = listOf(rootDiContext),
            associatedComponents = emptyList(),
        )
        entries.add(WeakReference(consumer, queue) to context)
        return context
    }

    private fun drainCollected() {
        var ref = queue.poll()
        while (ref != null) {
            val collected = ref
            // Matched by reference identity, because the referent is already gone.
            val index = entries.indexOfFirst { it.first === collected }
            if (index >= 0) {
                entries.removeAt(index).second.onCleared()
            }
            ref = queue.poll()
        }
    }
}
