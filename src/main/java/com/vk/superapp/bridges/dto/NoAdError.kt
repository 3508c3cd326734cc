/*
 * Holds an optional description; omitting it leaves null.
 */
package com.vk.superapp.bridges.dto

data class NoAdError(val description: String? = null)
