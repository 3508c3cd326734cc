package com.vk.superapp.base.js.bridge

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * {error_type, error_data: {error_code, error_reason[, error_description]}[, request_id]}
 */
object VkClientErrorSerializer : JsonSerializer<Responses.ClientError> {
    override fun serialize(
        src: Responses.ClientError,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement = JsonObject().apply {
        addProperty("error_type", src.error_type)
        add("error_data", JsonObject().apply {
            src.error_data.reason()?.let {
                addProperty("error_code", it.errorCode)
                addProperty("error_reason", it.errorReason)
            }
            src.error_data.description?.let { addProperty("error_description", it) }
        })
        src.request_id?.let { addProperty("request_id", it) }
    }
}
