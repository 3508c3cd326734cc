package com.vk.api.sdk

import okhttp3.OkHttpClient

/** Provides the OkHttp client of the VK web API; updates go through BuilderUpdateFunction. */
abstract class VKOkHttpProvider {

    interface BuilderUpdateFunction {
        fun update(builder: OkHttpClient.Builder): OkHttpClient.Builder
    }
}
