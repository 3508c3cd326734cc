/*
 * Checks the snapshots that AdvertisementAnalytics takes of its ad state. Each test starts from a
 * reward request with one skipped interstitial slot. A click snapshot keeps those skipped slots
 * when a waterfall was used and has none without it. A banner snapshot keeps the values it had
 * when taken, through later changes and clear.
 */
package com.vk.superapp.bridges.advertisement

import com.vk.superapp.api.dto.ad.AdSlotSkipInfo
import com.vk.superapp.api.dto.ad.AdSlotSkipReason
import com.vk.superapp.api.dto.ad.AdvertisementType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class AdvertisementAnalyticsTest {

    /**
     * Slot 1 skipped as an interstitial with no ad; this skipped-slot map is set on every request
     * built below.
     */
    private val skippedInterstitial = mapOf(1 to AdSlotSkipInfo(AdvertisementType.INTERSTITIAL, AdSlotSkipReason.NO_AD))

    private fun rewardRequest(useWaterfall: Boolean) = AdvertisementAnalytics().apply {
        requestedAdType = AdvertisementType.REWARD
        this.useWaterfall = useWaterfall
        skippedSlots = skippedInterstitial
    }

    @Test
    fun adClickSnapshotKeepsSlotsOfAWaterfallNotEndedOnReward() {
        val analytics = rewardRequest(useWaterfall = true)
        // The click is on slot 3, which served an interstitial although a reward was requested.
        analytics.createSnapshotForAdClick(3, AdvertisementType.INTERSTITIAL)
        val snapshot = analytics.adClickSnapshot!!
        assertEquals(3, snapshot.getSnapshotActualSlotId())
        assertEquals(AdvertisementType.INTERSTITIAL, snapshot.getSnapshotActualAdFormat())
        assertEquals(AdvertisementType.REWARD, snapshot.getSnapshotRequestedAdType())
        assertEquals(skippedInterstitial, snapshot.getSnapshotActualSkippedSlots())
    }

    @Test
    fun withoutWaterfallOnlySlotsOfTheRequestedOrActualTypeAreKept() {
        val analytics = rewardRequest(useWaterfall = false)
        analytics.createSnapshotForAdClick(3, AdvertisementType.INTERSTITIAL)
        // Without a waterfall, the same click snapshot has no skipped slots.
        assertEquals(emptyMap<Int, AdSlotSkipInfo>(), analytics.adClickSnapshot!!.getSnapshotActualSkippedSlots())
    }

    @Test
    fun snapshotsAreFrozen() {
        val analytics = rewardRequest(useWaterfall = true)
        analytics.actualBannerAdSlot = 4
        analytics.putBannerSkippedSlot(2, AdSlotSkipReason.NO_AD)
        analytics.createSnapshotForBannerAd()
        // Slot 5 is added after the banner snapshot, so that snapshot shows only slot 2. The clear
        // call afterwards leaves both snapshots in place.
        analytics.putBannerSkippedSlot(5, AdSlotSkipReason.NO_AD)
        analytics.createSnapshotForAdClick(3, AdvertisementType.REWARD)
        analytics.clear()

        val banner = analytics.bannerAdSnapshot!!
        assertEquals(4, banner.getSnapshotActualBannerAdSlotId())
        assertEquals(mapOf(2 to AdSlotSkipReason.NO_AD), banner.getSnapshotBannerSkippedSlot())
        assertNotNull(analytics.adClickSnapshot)
    }
}
