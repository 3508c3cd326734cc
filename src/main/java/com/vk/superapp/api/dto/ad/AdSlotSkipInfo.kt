package com.vk.superapp.api.dto.ad

data class AdSlotSkipInfo(val adType: AdvertisementType, val reason: AdSlotSkipReason)
