/*
 * Holds nullable status and navigation bar colours and a non-null status style string.
 */
package com.vk.superapp.browser.internal.data

data class StatusNavBarConfig(
    val statusBarColor: Int?,
    val statusStyle: String,
    val navigationBarColor: Int?
)
