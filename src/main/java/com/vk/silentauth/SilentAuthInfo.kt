package com.vk.silentauth

/**
 * A silent-auth token of the VK sign-in service and the uuid it was issued for.
 */
class SilentAuthInfo(
    val uuid: String,
    val token: String
)
