/*
 * Process-wide map that holds Deps under random UUID keys until they are removed.
 */
package com.vk.auth.oauth.deps

import java.util.UUID

object DepsStorage {

    private val storage = LinkedHashMap<String, Deps>()

    fun get(storageKey: String): Deps? {
        return storage[storageKey]
    }

    fun remove(storageKey: String) {
        storage.remove(storageKey)
    }

    /**
     * Saving one Deps twice yields two keys and two entries.
     */
    fun save(deps: Deps): String {
        val key = UUID.randomUUID().toString()
        storage[key] = deps
        return key
    }
}
