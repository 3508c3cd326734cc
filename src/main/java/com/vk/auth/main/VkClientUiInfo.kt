package com.vk.auth.main

import android.graphics.drawable.Drawable

class VkClientUiInfo(val icon: Drawable?, val appName: String)
