/*
 * Email-matching data in which the email and both links may be null.
 */
package com.vk.auth.oauth.component.model

data class VkEmailMatching(
    val email: String?,
    val mobileLink: String?,
    val webLink: String?
)
