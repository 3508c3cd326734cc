/*
 * Capitalises the first character: "vk" gives "Vk", and an empty string stays empty.
 */
package com.vk.core.extensions

fun String.firstCharToUpper(): String = replaceFirstChar { it.uppercaseChar() }
