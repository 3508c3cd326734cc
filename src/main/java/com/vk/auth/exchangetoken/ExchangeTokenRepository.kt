package com.vk.auth.exchangetoken

import com.vk.dto.common.id.UserId

interface ExchangeTokenRepository {
    fun getExchangeTokenById(userId: UserId): String?
}
