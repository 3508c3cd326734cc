package com.vk.superapp.api.dto.identity

/**
 * The user's identity card data a mini app may ask for; no field is read in this library part.
 */
class WebIdentityCardData
