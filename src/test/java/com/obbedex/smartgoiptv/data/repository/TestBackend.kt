package com.obbedex.smartgoiptv.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.obbedex.smartgoiptv.data.HostConfigManager
import com.obbedex.smartgoiptv.data.cache.CachePersistence
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.LoginResponse
import kotlinx.coroutines.runBlocking
import stubs.backend.BackendStub

/**
 * Test helper: one backend stand-in per test sandbox (NetworkModule keeps its Retrofit, so its
 * address must not change), wired into the app the way the start does, through the host settings.
 */
object TestBackend {
    val stub: BackendStub by lazy { BackendStub().also { it.start() } }

    /** Initializes NetworkModule and points the API and VPN host settings at the stand-in. */
    fun wire(): Context {
        val context = ApplicationProvider.getApplicationContext<Context>()
        NetworkModule.initialize(context)
        CachePersistence.init(context)
        HostConfigManager.getInstance(context).save(stub.baseUrl, "system", emptyList())
        context.getSharedPreferences("host_config", Context.MODE_PRIVATE).edit()
            .putString(NetworkModule.KEY_VPN_BASE_URL, stub.vpnBaseUrl).commit()
        return context
    }

    /** Wires the app and signs in as the data file's "demo" account through AuthRepository. */
    fun signIn(): Context = wire().also { context ->
        runBlocking { AuthRepository(context).login("demo", "demo1234") } as ApiResult.Success<LoginResponse>
    }
}
