package com.vk.auth.main

enum class SilentAuthSource {
    FAST_LOGIN,
}
