/*
 * Looks up a toggle's value by key in one named storage, through a repository attached after
 * construction.
 */
package com.vk.toggle

import com.vk.toggle.anonymous.SakFeatures
import com.vk.toggle.internal.storage.FeatureRepository

/** Reads the toggles of one storage: the user value wins over the app value. */
class FeatureManager internal constructor(private val storageName: String) {

    /**
     * Volatile, so a repository attached on one thread is seen by getFeature on other threads.
     */
    @Volatile
    internal var repository: FeatureRepository? = null

    /** Null when neither table holds the key, or before the store is attached. */
    fun getFeature(type: SakFeatures.Type): Feature? {
        val repo = repository ?: return null
        // The true table is read first; the false table is asked only when the first has no value.
        val value = repo.readValueFrom(true, type.key, storageName)
            ?: repo.readValueFrom(false, type.key, storageName)
            ?: return null
        return Feature(type.key, value)
    }

    class Feature(val key: String, val value: String?)
}

