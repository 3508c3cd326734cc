package com.vk.superapp.bridges.browser

/**
 * Told about a mini app being opened in the browser.
 */
interface VkWebAppOpenCallback
