/*
 * Three presenter calls: an init error screen, the source url and saving a fragment.
 */
package com.vk.superapp.browser.internal.delegates

/**
 * The browser screen as its presenter drives it.
 */
interface VkUiBrowserView {
    fun showNoAppInitErrorScreen()
    fun getSourceUrl(): String
    fun saveFragment(fragment: String?)
}
