/*
 * Form-encodes a string as UTF-8, so "a b&c" becomes "a+b%26c".
 */
package com.vk.superapp.browser.internal.bridges

import java.net.URLEncoder

object BridgeUtils {
    fun encodeForUrl(value: String): String = URLEncoder.encode(value, "UTF-8")
}
