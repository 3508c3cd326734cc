/*
 * Declares the storage operations the toggle code uses, with every call scoped by a storage name.
 * The userValue flag picks between user and app values, while meta entries are read and written by
 * name alone.
 */
package com.vk.toggle.internal.storage

/** Toggle values per storage: user and app values, plus meta entries. */
internal interface FeatureRepository {
    fun clearAll(storageName: String)
    fun insertMeta(name: String, value: String, storageName: String)
    fun insertValue(userValue: Boolean, name: String, value: String, storageName: String)
    fun readAll(userValue: Boolean, storageName: String): List<Pair<String, String>>
    fun readMeta(name: String, storageName: String): String?
    fun readValueFrom(userValue: Boolean, name: String, storageName: String): String?
    fun removeValue(userValue: Boolean, key: String, storageName: String)
    fun removeValue(key: String, storageName: String)
}
