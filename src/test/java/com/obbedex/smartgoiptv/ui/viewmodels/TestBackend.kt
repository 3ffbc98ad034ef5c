package com.obbedex.smartgoiptv.ui.viewmodels

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import com.google.gson.JsonObject
import com.obbedex.smartgoiptv.data.HostConfigManager
import com.obbedex.smartgoiptv.data.cache.CachePersistence
import com.obbedex.smartgoiptv.data.freshContext
import com.obbedex.smartgoiptv.data.repository.AuthRepository
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.models.ApiResult
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub
import java.time.Duration

/**
 * The backend stand-in for all tests. One server serves the whole run: NetworkModule keeps its
 * Retrofit, and so the base URL, once built.
 */
object TestBackend {
    val stub by lazy { BackendStub().apply { start() } }

    /** Points the app's API and VPN host settings at the stand-in, as the app's start does, on a [freshContext]. */
    fun connect(): Context {
        val context = freshContext()
        HostConfigManager.getInstance(context).save(stub.baseUrl, "system", emptyList())
        context.getSharedPreferences("host_config", Context.MODE_PRIVATE).edit()
            .putString(NetworkModule.KEY_VPN_BASE_URL, stub.vpnBaseUrl).commit()
        NetworkModule.initialize(context)
        CachePersistence.init(context)
        return context
    }

    /** [connect], then signs in the demo account. */
    fun signIn(): Context {
        val context = connect()
        val result = runBlocking { AuthRepository(context).login("demo", "demo1234") }
        check(result is ApiResult.Success) { "sign-in failed: $result" }
        return context
    }

    /** One of the stand-in's private fields: it keeps its data and state to itself; only tests reach in. */
    private fun standIn(name: String): Any = BackendStub::class.java.getDeclaredField(name).apply { isAccessible = true }.get(stub)

    private fun account(username: String) = (standIn("data") as JsonObject).getAsJsonArray("accounts").map { it.asJsonObject }
        .first { it.get("username").asString == username }

    /**
     * Switches VPN eligibility (a purchase check) for [username] in the stand-in's user-id set,
     * which it keeps private and never fills itself: only tests open it.
     */
    @Suppress("UNCHECKED_CAST")
    fun setVpnEligible(username: String, eligible: Boolean) {
        val id = account(username).get("user_id").asInt
        val ids = standIn("vpnEligible") as MutableSet<Int>
        if (eligible) ids.add(id) else ids.remove(id)
    }

    /**
     * Adds items to the running stand-in's data (array name to items) while [block] runs, then
     * takes them out: the app asks pages of 500, more than the data file holds.
     */
    fun withStandInData(vararg added: Pair<String, List<JsonObject>>, block: () -> Unit) {
        val data = standIn("data") as JsonObject
        added.forEach { (key, items) -> items.forEach(data.getAsJsonArray(key)::add) }
        try {
            block()
        } finally {
            added.forEach { (key, items) -> items.forEach { data.getAsJsonArray(key).remove(it) } }
        }
    }

    /**
     * The demo account's movie details answer late while [block] runs (their my-list check walks
     * a long list); the stream does not.
     */
    @Suppress("UNCHECKED_CAST")
    fun withSlowMovieDetails(block: () -> Unit) {
        val state = BackendStub::class.java.getDeclaredMethod("state", JsonObject::class.java).apply { isAccessible = true }.invoke(stub, account("demo"))
        val myList = state.javaClass.getDeclaredField("myList").apply { isAccessible = true }.get(state) as MutableList<JsonObject>
        val filler = JsonObject()
        myList.addAll(java.util.Collections.nCopies(30_000_000, filler))
        try { block() } finally { myList.removeAll { it === filler } }
    }
}

/** Runs the main looper (its clock [stepMs] a turn) until [done] holds, while replies arrive. */
fun awaitUntil(stepMs: Long = 10, done: () -> Boolean) {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met in time")
}

/**
 * What [read] gives after each state write while [block] runs, first to last. A reply that comes
 * before its request suspends is taken at once, so a refresh can end inside [block].
 */
fun <T> shownDuring(read: () -> T, block: () -> Unit): List<T> {
    val shown = mutableListOf<T>()
    val handle = Snapshot.registerGlobalWriteObserver { shown += read() }
    try {
        block()
    } finally {
        handle.dispose()
    }
    return shown
}
