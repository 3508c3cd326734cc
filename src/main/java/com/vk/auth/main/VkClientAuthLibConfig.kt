package com.vk.auth.main

/** What the sign-in library is configured with: the app's secret, libverify and the legal links. */
class VkClientAuthLibConfig(
    val authModelData: AuthModelData,
    private val termsLink: String,
    private val privacyLink: String,
) {
    val libverifyInfo: VkClientLibverifyInfo get() = authModelData.libverifyInfo

    fun getTermsLink(): String = termsLink

    fun getPrivacyLink(): String = privacyLink

    class AuthModelData(val clientSecret: String, val libverifyInfo: VkClientLibverifyInfo)
}
