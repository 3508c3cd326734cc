/*
 * Declares a string store that maps an alias to a Base64 key.
 */
package com.vk.core.preference.crypto

/**
 * Where a key is kept, Base64, by alias.
 */
interface KeyStorage {
    fun get(alias: String): String?
    fun put(alias: String, value: String)
}
