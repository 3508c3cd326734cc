package com.vk.auth.ui.consent

import com.vk.superapp.api.dto.auth.VkAuthAppScope
import java.io.Serializable

/**
 * The app asking for access and the scopes it asks for.
 */
class ConsentScreenInfo(
    val clientId: Int,
    val scopeList: List<VkAuthAppScope>
) : Serializable
