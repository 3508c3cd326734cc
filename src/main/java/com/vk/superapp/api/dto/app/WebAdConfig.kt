package com.vk.superapp.api.dto.app

/**
 * A mini app's ad settings; no field is read in this library part.
 */
class WebAdConfig
