// Stand-in for the mini-app browser screen (a fragment in the browser module) as its presenter
// drives it.
package com.vk.superapp.browser.internal.delegates

class VkUiBrowserViewStandIn(private val sourceUrl: String = "") : VkUiBrowserView {

    var errorScreens = 0
        private set
    val savedFragments = mutableListOf<String?>()

    override fun showNoAppInitErrorScreen() {
        // Only counted; no error screen is shown.
        errorScreens++
    }

    override fun getSourceUrl(): String = sourceUrl

    override fun saveFragment(fragment: String?) {
        savedFragments.add(fragment)
    }
}
