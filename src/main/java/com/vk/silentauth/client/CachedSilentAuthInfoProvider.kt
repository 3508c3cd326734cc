package com.vk.silentauth.client

interface CachedSilentAuthInfoProvider : SilentAuthInfoProvider
