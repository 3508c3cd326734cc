/*
 * Wraps the page's current location, which may be null.
 */
package com.vk.superapp.browser.internal.data

data class UrlFragment(val location: String?)
