package com.obbedex.smartgoiptv.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.obbedex.smartgoiptv.network.NetworkModule

/**
 * The test's Context, with the named singletons (class, static field) dropped first: Robolectric
 * gives each test a new Context, and a singleton kept from an earlier test would still read that
 * test's preferences. NetworkModule is initialized as the app's start does, since managers reach
 * the repositories.
 */
fun freshContext(vararg singletons: Pair<Class<*>, String>): Context {
    singletons.forEach { (owner, field) ->
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
    return ApplicationProvider.getApplicationContext<Context>().also { NetworkModule.initialize(it) }
}
