package com.vk.superapp.base.js.bridge

/**
 * What a page call became after parsing: its parameters, or the error that parsing raised. Both keep
 * the raw data the page sent.
 */
sealed class JsBridgeParameterResult<out T> {

    data class Success<out T>(val parameters: T, val data: String?) : JsBridgeParameterResult<T>()

    data class Failure(val error: Throwable, val data: String?) : JsBridgeParameterResult<Nothing>()

    companion object {
        fun <T> success(parameters: T, data: String?): JsBridgeParameterResult<T> = Success(parameters, data)

        fun <T> failure(error: Exception, data: String?): JsBridgeParameterResult<T> = Failure(error, data)
    }
}
