package com.vk.superapp.base.js.bridge

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * {error_type[, error_data][, request_id]}
 */
object VkApiErrorSerializer : JsonSerializer<Responses.ApiError> {
    override fun serialize(
        src: Responses.ApiError,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement = JsonObject().apply {
        addProperty("error_type", src.error_type)
        src.error_data?.let { add("error_data", it) }
        src.request_id?.let { addProperty("request_id", it) }
    }
}
