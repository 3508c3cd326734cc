package com.vk.superapp.api.dto.ad

enum class AdvertisementType {
    REWARD,
    INTERSTITIAL
}
