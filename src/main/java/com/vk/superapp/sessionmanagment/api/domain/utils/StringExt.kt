/*
 * Turns null or empty strings into null; any other string, blanks included, passes through.
 */
package com.vk.superapp.sessionmanagment.api.domain.utils

internal fun String?.emptyToNull(): String? = if (this.isNullOrEmpty()) null else this
