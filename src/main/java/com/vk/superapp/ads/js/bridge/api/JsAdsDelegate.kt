/*
 * Declares the ad contract for the JS bridge. It extends JsAdsBridge, whose five VKWebApp…Internal
 * handlers each take a JsBridgeParameterResult of the matching event's Parameters. It adds
 * host-side calls for refresh, webview pause and resume, release, ad data setup and native ad
 * switching. STUB gives a delegate that does nothing for callers with no real ad handling.
 */
package com.vk.superapp.ads.js.bridge.api

import android.content.Context
import com.vk.superapp.ads.js.bridge.api.events.CheckBannerAd
import com.vk.superapp.ads.js.bridge.api.events.CheckNativeAds
import com.vk.superapp.ads.js.bridge.api.events.HideBannerAd
import com.vk.superapp.ads.js.bridge.api.events.ShowBannerAd
import com.vk.superapp.ads.js.bridge.api.events.ShowNativeAds
import com.vk.superapp.api.dto.ad.AdUserData
import com.vk.superapp.api.dto.ad.AdvertisementType
import com.vk.superapp.api.dto.app.WebAdConfig
import com.vk.superapp.base.js.bridge.JsBridgeParameterResult
import com.vk.superapp.base.js.bridge.VkUiPresenter

/**
 *  Интерфейс делегата рекламных методов JS-моста.
 */
interface JsAdsDelegate : JsAdsBridge {
    /**
     * Метод для запуска рефреша.
     */
    fun refresh(
        presenter: VkUiPresenter
    )

    /**
     * Метод для отслеживания жизненного цикла webview.
     */
    fun pauseBannerAd()

    /**
     * Метод для отслеживания жизненного цикла webview.
     */
    fun resumeBannerAd(context: Context)

    /**
     * Метод для освобождения ресурсов.
     */
    fun release()

    /**
     * Передать данные рекламы.
     */
    fun setAdvertisementData(
        data: AdUserData,
        preloadAd: List<AdvertisementType>?,
        webAdConfig: WebAdConfig?
    )

    /**
     * Takes no arguments and returns nothing; the interface sets no order between this and
     * disableNativeAd.
     */
    fun enableNativeAd()

    fun disableNativeAd()

    /**
     * Holding STUB in the companion makes it reachable as JsAdsDelegate.STUB without an instance.
     */
    companion object {
        // One shared object with no fields: every override ignores its arguments and returns Unit,
        // so repeated calls or calls in any order have no effect.
        val STUB: JsAdsDelegate = object : JsAdsDelegate {
            // The parameter result is dropped unread, whatever it holds.
            override fun VKWebAppCheckBannerAdInternal(parametersResult: JsBridgeParameterResult<CheckBannerAd.Parameters>) = Unit
            override fun VKWebAppCheckNativeAdsInternal(parametersResult: JsBridgeParameterResult<CheckNativeAds.Parameters>) = Unit
            override fun VKWebAppHideBannerAdInternal(parametersResult: JsBridgeParameterResult<HideBannerAd.Parameters>) = Unit
            override fun VKWebAppShowBannerAdInternal(parametersResult: JsBridgeParameterResult<ShowBannerAd.Parameters>) = Unit
            override fun VKWebAppShowNativeAdsInternal(parametersResult: JsBridgeParameterResult<ShowNativeAds.Parameters>) = Unit
            override fun refresh(presenter: VkUiPresenter) = Unit
            override fun pauseBannerAd() = Unit
            // The context is not stored, so the stub keeps no Context alive.
            override fun resumeBannerAd(context: Context) = Unit
            override fun release() = Unit
            // Null preloadAd and webAdConfig are ignored just like non-null ones.
            override fun setAdvertisementData(
                data: AdUserData,
                preloadAd: List<AdvertisementType>?,
                webAdConfig: WebAdConfig?
            ) = Unit

            override fun enableNativeAd() = Unit
            override fun disableNativeAd() = Unit
        }
    }
}
