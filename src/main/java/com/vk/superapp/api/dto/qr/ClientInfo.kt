package com.vk.superapp.api.dto.qr

import com.vk.superapp.api.dto.auth.VkAuthAppScope

class ClientInfo(
    val id: Int,
    val appName: String,
    val appIcon: String?,
    val isOfficial: Boolean,
    val scopeNotConfirmedDtoList: List<VkAuthAppScope>?,
    val termsLinkList: List<TermsLinksResponse>?
)
