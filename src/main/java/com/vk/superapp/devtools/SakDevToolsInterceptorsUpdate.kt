/*
 * Adds interceptors passed in from developer tools to the OkHttp builder that VK's OkHttp provider
 * hands over, then returns that same builder.
 */
package com.vk.superapp.devtools

import com.vk.api.sdk.VKOkHttpProvider
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Обновление [OkHttpClient] интерцепторами, переданными из DevTools
 */
class SakDevToolsInterceptorsUpdate(
    private val networkInterceptors: List<Interceptor>,
    private val interceptors: List<Interceptor>
) : VKOkHttpProvider.BuilderUpdateFunction {
    override fun update(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // Network interceptors run once per network exchange, including redirects and retries,
        // while the application interceptors added below run once per call.
        networkInterceptors.forEach { networkInterceptor ->
            builder.addNetworkInterceptor(networkInterceptor)
        }
        interceptors.forEach { interceptor ->
            builder.addInterceptor(interceptor)
        }
        return builder
    }
}
