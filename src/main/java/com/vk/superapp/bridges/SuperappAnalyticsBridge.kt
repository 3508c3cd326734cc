package com.vk.superapp.bridges

/**
 * The host's analytics, handed to the JS analytics delegate. Implemented by the host.
 */
interface SuperappAnalyticsBridge
