/*
 * Reads one ad analytics snapshot: requested type, actual slot id and format, and skip info per
 * Int key, each nullable.
 */
package com.vk.superapp.bridges.advertisement

import com.vk.superapp.api.dto.ad.AdSlotSkipInfo
import com.vk.superapp.api.dto.ad.AdvertisementType

interface AdvertisementAnalyticsSnapshot {
    fun getSnapshotRequestedAdType(): AdvertisementType?
    fun getSnapshotActualSkippedSlots(): Map<Int, AdSlotSkipInfo>?
    fun getSnapshotActualSlotId(): Int?
    fun getSnapshotActualAdFormat(): AdvertisementType?
}
