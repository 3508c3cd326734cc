/*
 * Declares the contract for an ad implementation. Full-screen ads go through preload, hasPreloadAd
 * and show and report through OnAdvertisementResultCallback. Banner ads go through
 * prepareBannerAd, pause, resume and hide and report through OnBannerAdvertisementResultCallback.
 * getAnalytics exposes the AdvertisementAnalytics object that holds request and snapshot state.
 * BannerParams describes a banner's size, location and layout, with an EMPTY value as the blank
 * case.
 */
package com.vk.superapp.bridges.advertisement

import android.content.Context
import android.view.View
import com.vk.superapp.api.dto.ad.AdUserData
import com.vk.superapp.api.dto.ad.AdvertisementType
import com.vk.superapp.api.dto.ad.BannerAdUiData
import com.vk.superapp.api.dto.app.WebAdConfig
import com.vk.superapp.bridges.dto.NoAdError
import org.json.JSONException
import org.json.JSONObject

interface AdvertisementController {
    /**
     * Methods with empty default bodies are optional for implementers; show, failed, denied,
     * loaded and noSlots must be implemented.
     */
    interface OnAdvertisementResultCallback {
        fun onAdvertisementShow(adType: AdvertisementType)
        fun onAdvertisementCompleted(adType: AdvertisementType) {}
        fun onAdvertisementDismissed(adType: AdvertisementType) {}
        fun onAdvertisementFailed(adType: AdvertisementType, error: NoAdError? = null)
        fun onAdvertisementClick(adType: AdvertisementType) {}
        fun onAdvertisementDenied(adType: AdvertisementType)
        /**
         * Implementations of these two callbacks may throw JSONException, so callers must handle
         * it.
         */
        @Throws(JSONException::class)
        fun onAdvertisementLoaded(adType: AdvertisementType, fromCheck: Boolean)
        @Throws(JSONException::class)
        fun onAdvertisementNoSlots(adType: AdvertisementType, fromCheck: Boolean, error: NoAdError? = null)
    }

    interface OnBannerAdvertisementResultCallback {
        @Throws(JSONException::class)
        fun onBannerAdUpdated(bannerParams: BannerParams, error: NoAdError? = null)
        fun onBannerAdClosed(bannerParams: BannerParams)
        /**
         * The receiver gets the view plus a lambda to call with the banner's new width and height.
         */
        fun onBannerAdReadyToShow(bannerAdView: View, bannerAdUiData: BannerAdUiData, onBannerAdSizeChanged: (width: Int, height: Int) -> Unit)
        fun onClick()
        fun onBannerHiddenByBridge() {}
        fun onError(errorMessage: String)
        fun onNoAd(error: NoAdError)
        fun onShow(bannerParams: BannerParams)
    }

    fun setData(advertisementData: AdUserData, webAdConfig: WebAdConfig)
    fun preload(context: Context, appId: Long, adType: AdvertisementType, webAdConfig: WebAdConfig, useWaterfall: Boolean, fromCheck: Boolean)
    fun prepareBannerAd(bannerAdUiData: BannerAdUiData, appId: Long, context: Context)
    fun show(context: Context, appId: Long, adType: AdvertisementType, useWaterfall: Boolean)
    fun hasPreloadAd(context: Context, appId: Long, adType: AdvertisementType, useWaterfall: Boolean): Boolean
    fun loadFacebookToken(context: Context, resultListener: (String?) -> Unit)
    fun hideBannerAd(hiddenByBridge: Boolean = false)
    fun release()
    fun pauseBannerAd()
    fun resumeBannerAd(context: Context)
    fun getAnalytics(): AdvertisementAnalytics
    fun getBasicBannerAdInfo(): JSONObject?
    fun getBannerAdParameters(): BannerParams?
    fun isBannerAutoUpdateStarted(): Boolean

    data class BannerParams(
        val bannerWidth: Int,
        val bannerHeight: Int,
        val bannerLocation: String,
        val layoutType: String,
    ) {
        /**
         * Uses data-class equality, so any instance with zero sizes and empty strings counts as
         * empty, not only EMPTY itself.
         */
        fun isEmpty(): Boolean {
            return this == EMPTY
        }

        companion object {
            val EMPTY = BannerParams(0, 0, "", "")
        }
    }
}
