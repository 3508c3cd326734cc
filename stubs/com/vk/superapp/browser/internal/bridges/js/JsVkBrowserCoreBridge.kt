// Stand-in for the mini-app browser's core JS bridge (the part that talks to the page in the
// WebView). It keeps the page calls it is told of and the messages it would post to the page.
package com.vk.superapp.browser.internal.bridges.js

import com.vk.superapp.base.js.bridge.BaseJsBridge
import com.vk.superapp.browser.internal.bridges.JsApiMethodType
import org.json.JSONObject

class JsVkBrowserCoreBridge : BaseJsBridge() {

    val calls = mutableListOf<Pair<JsApiMethodType, String?>>()
    val sent = mutableListOf<JSONObject>()

    /**
     * Records the call; every call may go on.
     */
    fun onJsApiCalled(type: JsApiMethodType, data: String?): Boolean {
        calls.add(type to data)
        return true
    }

    override fun sendToPage(message: JSONObject) {
        // Only recorded; nothing reaches a WebView.
        sent.add(message)
    }
}
