package com.vk.auth.main

class VkClientLibverifyInfo(val useLibverify: Boolean, val cuaEnabled: Boolean, val accountService: String?) {
    companion object {
        fun disabled() = VkClientLibverifyInfo(useLibverify = false, cuaEnabled = false, accountService = null)
    }
}
