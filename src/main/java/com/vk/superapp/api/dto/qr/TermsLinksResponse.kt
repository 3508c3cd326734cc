package com.vk.superapp.api.dto.qr

class TermsLinksResponse(
    val name: String,
    val uri: String
)
