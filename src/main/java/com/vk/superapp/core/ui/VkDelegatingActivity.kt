package com.vk.superapp.core.ui

import androidx.appcompat.app.AppCompatActivity

/** Base of the SDK's own activities. */
open class VkDelegatingActivity : AppCompatActivity()
