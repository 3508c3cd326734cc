/*
 * Function object that creates a new StubEmailMatching on each call.
 */
package com.vk.auth.oauth.component.matching

internal object StubEmailMatchingProvider : () -> EmailMatching {

    override fun invoke(): EmailMatching {
        return StubEmailMatching()
    }
}
