package com.vk.superapp.api.core

import com.vk.api.sdk.VKApiCredentials

object SuperappApiCore {

    val apiManager = SuperappApiManager()

    /**
     * Holds the credentials the superapp API calls are made with, in memory.
     */
    class SuperappApiManager {

        @Volatile
        private var currentCredentials: List<VKApiCredentials> = emptyList()

        val credentials: List<VKApiCredentials>
            get() = currentCredentials

        fun setCredentials(credentials: List<VKApiCredentials>) {
            currentCredentials = credentials.toList()
        }
    }
}
