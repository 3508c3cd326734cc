package com.vk.superapp.navigation

import com.vk.superapp.api.dto.app.WebApiApplication

/**
 * The browser's analytics of a non-public build, per app.
 */
class VkBrowserAnalytics(val app: WebApiApplication)
