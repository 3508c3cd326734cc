/*
 * Lists the accounts the switcher offers, in display order.
 */
package com.vk.superapp.multiaccount.api

interface MultiAccountRepository {

    fun users(): List<MultiAccountUser>
}
