package com.vk.superapp.api.dto.qr

class DeviceInfo(
    val name: String,
    val ip: String,
    val location: String,
    val locationMap: String,
    val browserName: String
)
