package com.vk.silentauth

class SilentAuthInfo(val uuid: String, val token: String)
