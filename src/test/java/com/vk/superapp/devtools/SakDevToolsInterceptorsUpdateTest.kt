/*
 * Checks that SakDevToolsInterceptorsUpdate adds its first list as OkHttp network interceptors and
 * its second as application interceptors, keeping their order.
 */
package com.vk.superapp.devtools

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test

class SakDevToolsInterceptorsUpdateTest {

    @Test
    fun addsNetworkThenAppInterceptorsInOrder() {
        val network = Interceptor { it.proceed(it.request()) }
        val first = Interceptor { it.proceed(it.request()) }
        val second = Interceptor { it.proceed(it.request()) }
        // A fresh builder has no interceptors, so the built client's lists hold exactly the added
        // ones.
        val client = SakDevToolsInterceptorsUpdate(listOf(network), listOf(first, second))
            .update(OkHttpClient.Builder())
            .build()

        assertEquals(listOf(network), client.networkInterceptors)
        assertEquals(listOf(first, second), client.interceptors)
    }
}
