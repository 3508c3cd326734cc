package com.vk.superapp.api.dto.ad

/**
 * How a banner is laid out; no field is read in this library part.
 */
class BannerAdUiData
