package com.vk.superapp.api.dto.ad

/**
 * The user data an ad request carries; no field is read in this library part.
 */
class AdUserData
