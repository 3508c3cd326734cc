/*
 * Models the bridge event for a user closing a banner ad: Response carries the banner size,
 * location and layout, and toJson serializes it to a JSON tree keyed by the SerializedName names.
 */
package com.vk.superapp.ads.js.bridge.api.events

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.vk.superapp.base.js.bridge.BaseEvent

interface BannerAdClosedByUser : BaseEvent {

    data class Response(
        @SerializedName("type")
        val type: String = "VKWebAppBannerAdClosedByUser",
        @SerializedName("data")
        val data: Data,
        @SerializedName("request_id")
        val requestId: String?
    ) : BaseEvent.Response {

        data class Data(

            @SerializedName("banner_width")
            val bannerWidth: Int,
            @SerializedName("banner_height")
            val bannerHeight: Int,
            @SerializedName("banner_location")
            val bannerLocation: String,
            @SerializedName("layout_type")
            val layoutType: String,
            @SerializedName("request_id")
            val requestId: String?
        )

        /**
         * copy replaces only the top-level requestId; the Data object and its own requestId stay
         * as they were.
         */
        override fun setRequestId(requestId: String): BaseEvent.Response = copy(requestId = requestId)

        /**
         * Gson's default settings drop null fields, so an unset requestId is left out of the JSON.
         */
        override fun toJson(): JsonObject = Gson().toJsonTree(this).asJsonObject
    }
}
