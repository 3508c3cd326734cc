/*
 * Checks that OAuthUri writes query parameters in the order the builder calls are made,
 * percent-encodes every value, and appends the three PKCE fields from SecureData at the end.
 */
package com.vk.auth.oauth

import com.vk.auth.oauth.secure.SecureData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OAuthUriTest {

    @Test
    fun buildsQueryInCallOrderWithPkceLastAndEncoded() {
        val uri = OAuthUri.from("id.example", "/oauth/authorize")
            .queryClientId("51 7")
            .queryRedirectUri("vk://auth?x=1")
            .queryResponseType()
            .queryScope("email phone")
            .querySecureData(SecureData("st&1", "ch/=", "S256"))
            .build()

        // A space becomes %20 rather than "+", and ':', '/', '?', '=' and '&' inside values are
        // escaped. queryResponseType takes no argument and writes code.
        assertEquals(
            "https://id.example/oauth/authorize?client_id=51%207" +
                "&redirect_uri=vk%3A%2F%2Fauth%3Fx%3D1&response_type=code&scope=email%20phone" +
                "&state=st%261&code_challenge=ch%2F%3D&code_challenge_method=S256",
            uri.toString()
        )
    }
}
