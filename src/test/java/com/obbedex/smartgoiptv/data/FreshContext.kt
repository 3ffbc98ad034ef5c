package com.obbedex.smartgoiptv.data

import android.content.Context
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.test.core.app.ApplicationProvider
import com.obbedex.smartgoiptv.network.NetworkModule
import kotlin.coroutines.ContinuationInterceptor

/**
 * The test's Context, with the named singletons (class, static field) dropped first: Robolectric
 * gives each test a new Context, and a singleton kept from an earlier test would still read that
 * test's preferences. NetworkModule is initialized as the app's start does, since managers reach
 * the repositories. Compose's UI dispatcher is set going again too (see [resumeComposeUiDispatcher]).
 */
fun freshContext(vararg singletons: Pair<Class<*>, String>): Context {
    singletons.forEach { (owner, field) ->
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
    resumeComposeUiDispatcher()
    return ApplicationProvider.getApplicationContext<Context>().also { NetworkModule.initialize(it) }
}

/**
 * Compose's main-thread dispatcher lives for the whole run, and it posts one main-looper message
 * for a batch of tasks, posting no other until that one has run. Robolectric drops the looper's
 * messages between tests, so a test that ends with one still pending (a view model's state write
 * makes Compose's snapshot manager queue a task there) leaves the dispatcher waiting for good:
 * global snapshot changes are never applied, and every later screen never gets idle. Running its
 * frame callback here does what the dropped message would have: it runs the queued tasks and
 * clears the dispatcher's flags.
 */
private fun resumeComposeUiDispatcher() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback")
        .apply { isAccessible = true }.get(dispatcher) as Choreographer.FrameCallback
    callback.doFrame(System.nanoTime())
}
