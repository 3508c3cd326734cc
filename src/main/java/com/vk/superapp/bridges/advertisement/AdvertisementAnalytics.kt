/*
 * Tracks one ad request's state (requested type, waterfall flag, actual format and slot, skipped
 * slots) and banner slot data in mutable fields, and freezes them into immutable snapshots when a
 * click or banner event needs them. The outer class implements both snapshot interfaces too, so
 * live state and frozen snapshots are read through the same getters. Each createSnapshot method
 * reads the current fields, so those fields must be filled first. clear() resets request state
 * only: snapshots and actualBannerAdSlot survive it and are dropped only through their own
 * methods.
 */
package com.vk.superapp.bridges.advertisement

import com.vk.superapp.api.dto.ad.AdSlotSkipInfo
import com.vk.superapp.api.dto.ad.AdSlotSkipReason
import com.vk.superapp.api.dto.ad.AdvertisementType
import java.util.LinkedHashMap

class AdvertisementAnalytics : AdvertisementAnalyticsSnapshot, BannerAdvertisementAnalyticsSnapshot {
    data class AdClickSnapshot(
        private val requestedAdType: AdvertisementType?,
        private val actualAdFormat: AdvertisementType?,
        private val actualSlotId: Int?,
        private val actualSkippedSlots: Map<Int, AdSlotSkipInfo>?
    ) : AdvertisementAnalyticsSnapshot {
        override fun getSnapshotRequestedAdType(): AdvertisementType? = requestedAdType
        override fun getSnapshotActualSkippedSlots(): Map<Int, AdSlotSkipInfo>? = actualSkippedSlots
        override fun getSnapshotActualSlotId(): Int? = actualSlotId
        override fun getSnapshotActualAdFormat(): AdvertisementType? = actualAdFormat
    }

    data class BannerAdSnapshot(
        private val actualBannerAdSlotId: Int?,
        private val bannerSkippedSlots: Map<Int, AdSlotSkipReason>?
    ) : BannerAdvertisementAnalyticsSnapshot {
        override fun getSnapshotActualBannerAdSlotId(): Int? = actualBannerAdSlotId
        override fun getSnapshotBannerSkippedSlot(): Map<Int, AdSlotSkipReason>? = bannerSkippedSlots

        /**
         * Starts false on every snapshot, so replacing the snapshot through
         * createSnapshotForBannerAd resets this flag.
         */
        var isClickEventSent: Boolean = false
            private set

        fun onClickEventSent() {
            isClickEventSent = true
        }
    }

    var requestedAdType: AdvertisementType? = null
    var useWaterfall: Boolean = false
    var actualAdFormat: AdvertisementType? = null
    var skippedSlots: Map<Int, AdSlotSkipInfo>? = null
    var actualSlotId: Int? = null

    var adClickSnapshot: AdClickSnapshot? = null
        private set

    var bannerAdSnapshot: BannerAdSnapshot? = null
        private set

    private var bannerSkippedSlots: LinkedHashMap<Int, AdSlotSkipReason>? = null
    var actualBannerAdSlot: Int? = null

    /**
     * Leaves actualBannerAdSlot, adClickSnapshot and bannerAdSnapshot untouched.
     */
    fun clear() {
        requestedAdType = null
        useWaterfall = false
        skippedSlots = null
        actualSlotId = null
        actualAdFormat = null
        bannerSkippedSlots = null
    }

    fun clearAdClickSnapshot() {
        adClickSnapshot = null
    }

    fun clearBannerAdSnapshot() {
        bannerAdSnapshot = null
    }

    /**
     * Slot and format come from the arguments, but the skipped-slot filter inside
     * getSnapshotActualSkippedSlots still compares against the actualAdFormat field.
     */
    fun createSnapshotForAdClick(actualSlotId: Int, actualAdFormat: AdvertisementType) {
        adClickSnapshot = AdClickSnapshot(
            requestedAdType = this.requestedAdType,
            actualAdFormat = actualAdFormat,
            actualSlotId = actualSlotId,
            actualSkippedSlots = getSnapshotActualSkippedSlots()
        )
    }

    fun createSnapshotForBannerAd() {
        bannerAdSnapshot = BannerAdSnapshot(
            actualBannerAdSlotId = actualBannerAdSlot,
            bannerSkippedSlots = getSnapshotBannerSkippedSlot()
        )
    }

    override fun getSnapshotRequestedAdType(): AdvertisementType? = requestedAdType
    override fun getSnapshotActualAdFormat(): AdvertisementType? = actualAdFormat
    override fun getSnapshotActualSlotId(): Int? = actualSlotId
    /**
     * Keeps skipped slots whose adType equals either the requested type or the actual format. When
     * a REWARD request with waterfall ended in a different format, the flag is true and every
     * entry is kept. For example, REWARD requested with waterfall on and a different actual format
     * keeps all slots. Returns null when skippedSlots is null.
     */
    override fun getSnapshotActualSkippedSlots(): Map<Int, AdSlotSkipInfo>? {
        val isRequestCompleted =
            requestedAdType == AdvertisementType.REWARD && useWaterfall && requestedAdType != actualAdFormat
        return skippedSlots?.filter { slot ->
            slot.value.adType == requestedAdType || slot.value.adType == actualAdFormat || isRequestCompleted
        }
    }

    override fun getSnapshotActualBannerAdSlotId(): Int? = actualBannerAdSlot
    /**
     * toMap returns a copy, so later putBannerSkippedSlot calls do not change snapshots already
     * taken.
     */
    override fun getSnapshotBannerSkippedSlot(): Map<Int, AdSlotSkipReason>? {
        return bannerSkippedSlots?.toMap()
    }

    /**
     * Creates the map on first use; LinkedHashMap keeps insertion order, and a repeated slotId
     * replaces its reason but keeps its first position.
     */
    fun putBannerSkippedSlot(slotId: Int, reason: AdSlotSkipReason) {
        if (bannerSkippedSlots == null) {
            bannerSkippedSlots = LinkedHashMap()
        }
        bannerSkippedSlots?.put(slotId, reason)
    }
}
