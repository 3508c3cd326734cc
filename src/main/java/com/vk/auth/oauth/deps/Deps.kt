/*
 * Every stored set of dependencies exposes a single teardown call, onDestroy.
 */
package com.vk.auth.oauth.deps

/**
 * Dependencies kept in DepsStorage for the life of an OAuth screen.
 */
interface Deps {

    fun onDestroy()
}
