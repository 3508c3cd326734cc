/*
 * Gift-ad contract: supply user ad data, check for a preloaded gift ad, then show it.
 */
package com.vk.superapp.bridges.advertisement

import android.content.Context
import com.vk.superapp.api.dto.ad.AdUserData

interface AdvertisementGiftsController {
    fun setData(advertisementData: AdUserData)
    fun hasGiftsPreloadAd(context: Context): Boolean
    fun showGifts(context: Context)
}
