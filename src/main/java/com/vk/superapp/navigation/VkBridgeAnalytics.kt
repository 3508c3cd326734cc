package com.vk.superapp.navigation

import com.vk.superapp.api.dto.app.WebApiApplication

/**
 * The bridge's analytics of a non-public build, per app.
 */
class VkBridgeAnalytics(val app: WebApiApplication, val source: String?)
