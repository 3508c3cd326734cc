package com.vk.superapp.ads.js.bridge.api

import android.webkit.JavascriptInterface
import com.vk.superapp.ads.js.bridge.api.events.CheckBannerAd
import com.vk.superapp.ads.js.bridge.api.events.CheckNativeAds
import com.vk.superapp.ads.js.bridge.api.events.HideBannerAd
import com.vk.superapp.ads.js.bridge.api.events.ShowBannerAd
import com.vk.superapp.ads.js.bridge.api.events.ShowNativeAds
import com.vk.superapp.base.js.bridge.JsBridgeParameterResult

/**
 * Page-facing methods: each parses the page's JSON and hands the result, success or failure with the
 * raw data, to its Internal handler.
 */
interface JsAdsBridge {

    @JavascriptInterface
    fun VKWebAppCheckBannerAd(data: String) {
        try {
            val parameters = CheckBannerAd.Parameters.parse(data)
            VKWebAppCheckBannerAdInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppCheckBannerAdInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppCheckBannerAdInternal(parametersResult: JsBridgeParameterResult<CheckBannerAd.Parameters>)

    @JavascriptInterface
    fun VKWebAppCheckNativeAds(data: String) {
        try {
            val parameters = CheckNativeAds.Parameters.parse(data)
            VKWebAppCheckNativeAdsInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppCheckNativeAdsInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppCheckNativeAdsInternal(parametersResult: JsBridgeParameterResult<CheckNativeAds.Parameters>)

    @JavascriptInterface
    fun VKWebAppHideBannerAd(data: String) {
        try {
            val parameters = HideBannerAd.Parameters.parse(data)
            VKWebAppHideBannerAdInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppHideBannerAdInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppHideBannerAdInternal(parametersResult: JsBridgeParameterResult<HideBannerAd.Parameters>)

    @JavascriptInterface
    fun VKWebAppShowBannerAd(data: String) {
        try {
            val parameters = ShowBannerAd.Parameters.parse(data)
            VKWebAppShowBannerAdInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppShowBannerAdInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppShowBannerAdInternal(parametersResult: JsBridgeParameterResult<ShowBannerAd.Parameters>)

    @JavascriptInterface
    fun VKWebAppShowNativeAds(data: String) {
        try {
            val parameters = ShowNativeAds.Parameters.parse(data)
            VKWebAppShowNativeAdsInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppShowNativeAdsInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppShowNativeAdsInternal(parametersResult: JsBridgeParameterResult<ShowNativeAds.Parameters>)
}
