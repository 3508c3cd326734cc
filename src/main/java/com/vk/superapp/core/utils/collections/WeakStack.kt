/*
 * Holds objects through weak references in a stack whose top is index 0, so the garbage collector
 * can still reclaim them. Pushing an object that is already present moves it to the top instead of
 * adding a duplicate.
 */
package com.vk.superapp.core.utils.collections

import java.lang.ref.WeakReference

internal class WeakStack<T> {

    private val references = ArrayList<WeakReference<T>>()

    /**
     * Drops cleared references only from the top and stops at the first live one, so peek and pop
     * see either a live entry or an empty list.
     */
    private fun cleanup() {
        references.run {
            val iterator = iterator()
            while (iterator.hasNext()) {
                val item = iterator.next().get()

                if (item == null) {
                    iterator.remove()
                } else {
                    return
                }
            }
        }
    }

    /**
     * Includes cleared references not yet removed, so it can exceed the number of live objects.
     */
    val size: Int get() = references.size

    fun peek(): T? {
        cleanup()

        return references.firstOrNull()?.get()
    }

    fun pop(): T? {
        cleanup()

        return references.removeFirstOrNull()?.get()
    }

    fun push(obj: T) {
        references.run {
            val iterator = iterator()

            while (iterator.hasNext()) {
                val existingRef = iterator.next().get()

                if (existingRef == null) {
                    iterator.remove()
                    continue
                }

                if (obj == existingRef) {
                    iterator.remove()
                    break
                }
            }
        }

        references.add(0, WeakReference(obj))
    }

    fun remove(obj: T) {
        references.iterator().run {
            while (hasNext()) {
                val existingRef = next().get()

                if (existingRef == null) {
                    remove()
                    continue
                }

                if (obj == existingRef) {
                    remove()
                    break
                }
            }
        }
    }

}
