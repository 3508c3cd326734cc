/*
 * Checks the JSON that bridge replies serialise to with Gson once ErrorDataSerializer is
 * registered for BaseEvent.Error.Data. Error events carry a type ending in Failed. Error data that
 * holds a client error is written with request_id, error_type and an error_data object, while data
 * without one keeps its plain fields. Responses build their own JSON and include request_id only
 * once it is set.
 */
package com.vk.superapp.base.js.bridge

import com.google.gson.GsonBuilder
import com.vk.superapp.ads.js.bridge.api.events.CheckBannerAd
import com.vk.superapp.ads.js.bridge.api.events.CheckNativeAds
import com.vk.superapp.ads.js.bridge.api.events.ShowNativeAds
import com.vk.superapp.location.js.bridge.api.events.GetGeodata
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class ReplyJsonTest {

    /**
     * registerTypeHierarchyAdapter applies the serializer to every subclass of Data, not only to
     * the base class.
     */
    private val gson = GsonBuilder()
        .registerTypeHierarchyAdapter(BaseEvent.Error.Data::class.java, ErrorDataSerializer)
        .create()

    @Test
    fun clientErrorReplyHasThePageShape() {
        val error = CheckNativeAds.Error(
            data = CheckNativeAds.Error.Data(
                CheckNativeAds.Error.Data.Type.CLIENT_ERROR, "r1",
                ClientErrorFactory.createReasonMissingParamsError("r1")
            )
        )
        // With the missing-params client error, the reply holds the request id, error_type
        // client_error and error_code 8.
        assertEquals(
            """{"type":"VKWebAppCheckNativeAdsFailed","data":{"request_id":"r1","error_type":"client_error",""" +
                """"error_data":{"error_code":8,"error_reason":"Missing required params"}}}""",
            gson.toJson(error)
        )
    }

    @Test
    fun nestedRequestIdWinsAndPlainErrorKeepsType() {
        val nested = gson.toJsonTree(
            ShowNativeAds.Error.Data(
                ShowNativeAds.Error.Data.Type.CLIENT_ERROR, "outer",
                ClientErrorFactory.createReasonUnknownError("inner")
            )
        ).asJsonObject
        // The client error's request id "inner" replaces the outer "outer", the unknown error
        // gives code 4, and error_type is written in place of type.
        assertEquals("inner", nested["request_id"].asString)
        assertEquals(4, nested["error_data"].asJsonObject["error_code"].asInt)
        assertFalse(nested.has("type"))

        // Without a client error, Data is written with its type as client_error and its
        // request_id.
        val plain = gson.toJson(ShowNativeAds.Error.Data(ShowNativeAds.Error.Data.Type.CLIENT_ERROR, "r"))
        assertEquals("""{"type":"client_error","request_id":"r"}""", plain)
    }

    @Test
    fun reasonTextsAndDescription() {
        // Returns only the error_data object, as text, for the given client error.
        fun errorData(clientError: Responses.ClientError) = gson.toJsonTree(
            ShowNativeAds.Error.Data(ShowNativeAds.Error.Data.Type.CLIENT_ERROR, null, clientError)
        ).asJsonObject["error_data"].toString()

        // error_description appears only when a description is passed: the no-ads error carries
        // "no fill", while the custom error carries only its reason "quota".
        assertEquals(
            """{"error_code":9,"error_reason":"No ads","error_description":"no fill"}""",
            errorData(ClientErrorFactory.createReasonNoAdsError(null, "no fill"))
        )
        assertEquals(
            """{"error_code":2,"error_reason":"quota"}""",
            errorData(ClientErrorFactory.createReasonCustomError(null, "quota"))
        )
    }

    @Test
    fun checkBannerAdFailureNamesItself() {
        val error = CheckBannerAd.Error(data = CheckBannerAd.Error.Data(CheckBannerAd.Error.Data.Type.CLIENT_ERROR))
        // The event type for a CheckBannerAd error is VKWebAppCheckBannerAdFailed.
        assertEquals("VKWebAppCheckBannerAdFailed", gson.toJsonTree(error).asJsonObject["type"].asString)
    }

    @Test
    fun responseCarriesRequestIdOnlyWhenSet() {
        val response = GetGeodata.Response(
            data = GetGeodata.Response.Data(GetGeodata.Response.Data.Available.TYPE_1, requestId = null),
            requestId = null
        )
        // With requestId null, no request_id key is written. setRequestId returns the response
        // that the JSON is then built from.
        assertFalse(response.toJson().has("request_id"))
        val json = response.setRequestId("5").toJson()
        assertEquals("5", json["request_id"].asString)
        // Available.TYPE_1 is written as the string "1".
        assertEquals("1", json["data"].asJsonObject["available"].asString)
        assertEquals("VKWebAppGetGeodataResult", json["type"].asString)
    }
}
