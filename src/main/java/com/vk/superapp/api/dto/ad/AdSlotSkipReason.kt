package com.vk.superapp.api.dto.ad

enum class AdSlotSkipReason {
    NO_AD
}
