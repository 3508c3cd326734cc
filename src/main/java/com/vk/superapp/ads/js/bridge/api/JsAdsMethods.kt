/*
 * Groups the names of the ad methods on the JS bridge. Each function returns JsMethod built from a
 * fixed name string.
 */
package com.vk.superapp.ads.js.bridge.api

import com.vk.superapp.base.js.bridge.JsMethod

internal object JsAdsMethods {
    /**
     * An expression body runs on every call, so no JsMethod is cached here.
     */
    fun methodVKWebAppBannerAdClosedByUser() = JsMethod("VKWebAppBannerAdClosedByUser")
    fun methodVKWebAppBannerAdUpdated() = JsMethod("VKWebAppBannerAdUpdated")
    fun methodVKWebAppCheckBannerAd() = JsMethod("VKWebAppCheckBannerAd")
    fun methodVKWebAppCheckNativeAds() = JsMethod("VKWebAppCheckNativeAds")
    fun methodVKWebAppHideBannerAd() = JsMethod("VKWebAppHideBannerAd")
    fun methodVKWebAppShowBannerAd() = JsMethod("VKWebAppShowBannerAd")
    fun methodVKWebAppShowNativeAds() = JsMethod("VKWebAppShowNativeAds")
}
