/*
 * Models the kinds of session: anonymous tokens with an expiry, authorized users with access
 * tokens, and transient sessions from sign-in. Authorized sessions round-trip through a JSON array
 * of objects keyed user_id and access_token, which from and toJsonArray read and write with the
 * same keys.
 */
package com.vk.superapp.sessionmanagment.api.domain

import com.vk.dto.common.id.UserId
import org.json.JSONArray
import org.json.JSONObject

sealed class Session {

    data class Anonymous(
        val token: String,
        val expiresAt: Long,
    ) : Session()

    data class Authorized(
        val userData: UserData,
        val accessToken: String,
    ) : Session() {

        companion object {
            private const val KEY_USER_ID = "user_id"
            private const val KEY_ACCESS_TOKEN = "access_token"

            /**
             * Reads items {"user_id","access_token"}; a malformed item throws JSONException.
             */
            fun from(array: JSONArray): List<Authorized> =
                (0 until array.length()).map { index ->
                    val item = array.getJSONObject(index)
                    // Each index becomes one session, so the result keeps array order; an empty
                    // array gives an empty list.
                    Authorized(
                        userData = UserData(UserId(item.getLong(KEY_USER_ID))),
                        accessToken = item.getString(KEY_ACCESS_TOKEN),
                    )
                }

            /**
             * Writes the user id's value as a number under user_id, the form that from reads back
             * with getLong; an empty list gives an empty array.
             */
            fun toJsonArray(sessions: List<Authorized>): JSONArray =
                JSONArray().also { array ->
                    sessions.forEach { session ->
                        array.put(
                            JSONObject()
                                .put(KEY_USER_ID, session.userData.userId.value)
                                .put(KEY_ACCESS_TOKEN, session.accessToken)
                        )
                    }
                }
        }
    }

    /**
     * Sessions obtained during sign-in; they are never stored.
     */
    sealed class Authenticated : Session() {
        data class Exchange(
            val userId: UserId,
            val exchangeToken: String,
        ) : Authenticated()

        data class Silent(
            val token: String,
            val uuid: String,
        ) : Authenticated()
    }

    data class UserData(val userId: UserId)
}
