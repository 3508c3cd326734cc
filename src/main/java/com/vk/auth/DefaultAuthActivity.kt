package com.vk.auth

import androidx.appcompat.app.AppCompatActivity

/** Base of the sign-in library's auth screens (no manifest entry of its own). */
open class DefaultAuthActivity : AppCompatActivity()
