/*
 * Handles the two legal links and the flag for whether the terms were accepted.
 */
package com.vk.auth.terms

interface TermsPresenter {

    var termsAreConfirmed: Boolean

    fun onPrivacyLinkCLick()

    fun onTermsLinkClick()
}
