/*
 * The banner variant: actual banner slot id and skip reasons per Int key, either nullable.
 */
package com.vk.superapp.bridges.advertisement

import com.vk.superapp.api.dto.ad.AdSlotSkipReason

interface BannerAdvertisementAnalyticsSnapshot {
    fun getSnapshotActualBannerAdSlotId(): Int?
    fun getSnapshotBannerSkippedSlot(): Map<Int, AdSlotSkipReason>?
}
