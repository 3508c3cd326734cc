package com.vk.silentauth.client

/**
 * Source of silent-auth info from another app of the maker.
 */
interface SilentAuthInfoProvider
