/*
 * Serializes error event data to JSON using a private Gson with the client and API error
 * serializers registered. It then lifts the nested object's fields to the top level.
 */
package com.vk.superapp.base.js.bridge

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object ErrorDataSerializer : JsonSerializer<BaseEvent.Error.Data> {
    private val gson = GsonBuilder()
        .registerTypeAdapter(Responses.ClientError::class.java, VkClientErrorSerializer)
        .registerTypeAdapter(Responses.ApiError::class.java, VkApiErrorSerializer)
        .create()

    // Flattens the nested client/api error fields into the top-level error object
    override fun serialize(
        src: BaseEvent.Error.Data,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // asJsonObject assumes src serializes to a JSON object; the private gson applies the
        // registered nested-error serializers.
        val errorData = gson.toJsonTree(src).asJsonObject
        if (errorData.has("client_error")) {
            errorData["client_error"].asJsonObject.entrySet().forEach { (fieldName, value) ->
                errorData.add(fieldName, value)
            }
            errorData.remove("client_error")
            // add() overwrites same-named outer keys, so {"type":…,"client_error":{"a":1}} becomes
            // {"a":1}; "type" is removed even if the nested object supplied it.
            errorData.remove("type")
        }
        // If both nested objects exist, api_error fields are merged second and win on name
        // clashes.
        if (errorData.has("api_error")) {
            errorData["api_error"].asJsonObject.entrySet().forEach { (fieldName, value) ->
                errorData.add(fieldName, value)
            }
            errorData.remove("api_error")
            errorData.remove("type")
        }
        return errorData
    }
}
