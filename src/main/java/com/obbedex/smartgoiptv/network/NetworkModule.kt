package com.obbedex.smartgoiptv.network

import android.content.Context
import com.obbedex.smartgoiptv.BuildConfig
import com.obbedex.smartgoiptv.data.HostConfigManager
import com.obbedex.smartgoiptv.network.api.AuthApiService
import com.obbedex.smartgoiptv.network.api.ConfigApiService
import com.obbedex.smartgoiptv.network.api.DownloadsApiService
import com.obbedex.smartgoiptv.network.api.HomeApiService
import com.obbedex.smartgoiptv.network.api.KidsApiService
import com.obbedex.smartgoiptv.network.api.LiveTvApiService
import com.obbedex.smartgoiptv.network.api.MoviesApiService
import com.obbedex.smartgoiptv.network.api.NotificationsApiService
import com.obbedex.smartgoiptv.network.api.ReplayApiService
import com.obbedex.smartgoiptv.network.api.SeriesApiService
import com.obbedex.smartgoiptv.network.api.TmdbApiService
import com.obbedex.smartgoiptv.network.api.UserApiService
import com.obbedex.smartgoiptv.network.api.VpnApiService
import com.obbedex.smartgoiptv.network.interceptors.AuthInterceptor
import com.obbedex.smartgoiptv.network.interceptors.NetworkTimingInterceptor
import com.obbedex.smartgoiptv.network.interceptors.TokenRefreshInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.CertificatePinner
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {

    private var context: Context? = null
    private var tokenManagerOrNull: TokenManager? = null
    private var hostConfigOrNull: HostConfigManager? = null

    fun initialize(context: Context) {
        this.context = context
        tokenManagerOrNull = TokenManager.getInstance(context)
        hostConfigOrNull = HostConfigManager.getInstance(context)
    }

    private val hostConfig: HostConfigManager
        get() = hostConfigOrNull
            ?: throw IllegalStateException("NetworkModule not initialized. Call NetworkModule.initialize(context) first.")

    private val tokenManager: TokenManager
        get() = tokenManagerOrNull
            ?: throw IllegalStateException("NetworkModule not initialized. Call NetworkModule.initialize(context) first.")

    // ── TLS hostname pinning ───────────────────────────────────────────────
    // Pins are bound to the host of the configured base URL. The main pinner
    // only pins in "pinned" mode; otherwise (or without a host) an empty
    // pinner is used (system trust only). The bootstrap pinner always pins
    // its host with the bootstrap pins when a host is known.

    private fun buildCertificatePinner(): CertificatePinner {
        val hc = hostConfig
        if (hc.getPinMode() != "pinned") {
            return CertificatePinner.Builder().build()
        }
        val host = hc.hostOf(hc.getBaseUrl()) ?: return CertificatePinner.Builder().build()
        return CertificatePinner.Builder().apply {
            for (pin in hc.getPins()) add(host, pin)
        }.build()
    }

    private fun buildBootstrapPinner(): CertificatePinner {
        val hc = hostConfig
        val host = hc.hostOf(hc.bootstrapBaseUrl) ?: return CertificatePinner.Builder().build()
        return CertificatePinner.Builder().apply {
            for (pin in hc.bootstrapPins) add(host, pin)
        }.build()
    }

    // Single gson instance shared across all retrofit builds.
    private val gson: Gson by lazy {
        GsonBuilder()
            .setLenient()
            .serializeNulls()
            .create()
    }

    /**
     * Connection pool shared by all OkHttp clients: up to 16 idle connections,
     * kept alive for 5 minutes.
     */
    private val connectionPool = ConnectionPool(
        maxIdleConnections = 16,
        keepAliveDuration = 5,
        timeUnit = TimeUnit.MINUTES
    )

    /**
     * Shared HTTP cache (max size: 25MB), used by the clients without auth and the VPN client.
     * Built lazily because it needs `context` (from initialize); null if not initialized
     * or if the cache cannot be created.
     */
    private val httpCache: Cache? by lazy {
        val ctx = context ?: return@lazy null
        createCacheSafely(ctx.cacheDir, "http_cache_shared", 25L * 1024L * 1024L)
    }

    private val loggingInterceptor: HttpLoggingInterceptor by lazy {
        HttpLoggingInterceptor().apply {
            level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }
    }

    /**
     * Main OkHttpClient - includes Auth Interceptor et Token Refresh
     *
     * No HTTP cache.
     */
    private val okHttpClient: OkHttpClient by lazy {
        val tokenMgr = tokenManager
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .certificatePinner(buildCertificatePinner())
            .connectionPool(connectionPool)
            .apply {
                if (BuildConfig.DEBUG) addInterceptor(NetworkTimingInterceptor())
            }
            .addInterceptor(AuthInterceptor(tokenMgr))
            .addInterceptor(TokenRefreshInterceptor(tokenMgr, authApi))
            .addInterceptor(loggingInterceptor)
            .build()
    }

    /**
     * OkHttpClient WITHOUT AuthInterceptor (for auth, notifications and tmdb)
     *
     * Uses the shared HTTP cache.
     */
    private val okHttpClientWithoutAuth: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .certificatePinner(buildCertificatePinner())
            .connectionPool(connectionPool)
            .cache(httpCache)
            .apply {
                if (BuildConfig.DEBUG) addInterceptor(NetworkTimingInterceptor())
            }
            .addInterceptor(loggingInterceptor)
            .build()
    }

    private val bootstrapOkHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .certificatePinner(buildBootstrapPinner())
            .connectionPool(connectionPool)
            .addInterceptor(loggingInterceptor)
            .build()
    }

    /**
     * OkHttpClient POUR VPN (avec cookie management)
     *
     * VPN-specific client with cookie jar for session handling
     */
    private val vpnOkHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .connectionPool(connectionPool)
            .cache(httpCache)
            .apply {
                if (BuildConfig.DEBUG) addInterceptor(NetworkTimingInterceptor())
            }
            .cookieJar(object : CookieJar {
                // In-memory cookie store; only cookies matching the request URL are sent.
                private val cookies = mutableListOf<Cookie>()
                override fun saveFromResponse(url: HttpUrl, cookieList: List<Cookie>) {
                    synchronized(cookies) {
                        val now = System.currentTimeMillis()
                        cookies.removeAll { old ->
                            old.expiresAt < now || cookieList.any {
                                it.name == old.name && it.domain == old.domain && it.path == old.path
                            }
                        }
                        cookies.addAll(cookieList.filter { it.expiresAt >= now })
                    }
                }
                override fun loadForRequest(url: HttpUrl): List<Cookie> {
                    synchronized(cookies) {
                        val now = System.currentTimeMillis()
                        cookies.removeAll { it.expiresAt < now }
                        return cookies.filter { it.matches(url) }
                    }
                }
            })
            .addInterceptor(loggingInterceptor)
            .build()
    }

    /**
     * Authentication API Service (login, register)
     */
    val authApi: AuthApiService by lazy {
        retrofitWithoutAuth.create(AuthApiService::class.java)
    }

    /**
     * Home API Service (home page data)
     */
    val homeApi: HomeApiService by lazy {
        retrofit.create(HomeApiService::class.java)
    }

    /**
     * Live TV API Service (channels and categories)
     */
    val liveTvApi: LiveTvApiService by lazy {
        retrofit.create(LiveTvApiService::class.java)
    }

    /**
     * Movies API Service (movies and categories)
     */
    val moviesApi: MoviesApiService by lazy {
        retrofit.create(MoviesApiService::class.java)
    }

    /**
     * Series API Service (series, episodes and categories)
     */
    val seriesApi: SeriesApiService by lazy {
        retrofit.create(SeriesApiService::class.java)
    }

    /**
     * User API Service (profile, watch history)
     */
    val userApi: UserApiService by lazy {
        retrofit.create(UserApiService::class.java)
    }

    /**
     * Notifications API Service
     *
     * Uses retrofitWithoutAuth, so the AuthInterceptor adds no
     * Authorization header to these calls.
     */
    val notificationsApi: NotificationsApiService by lazy {
        retrofitWithoutAuth.create(NotificationsApiService::class.java)
    }

    /**
     * Downloads API Service
     *
     * Uses the authenticated retrofit instance — JWT is injected automatically
     * by AuthInterceptor.
     */
    val downloadsApi: DownloadsApiService by lazy {
        retrofit.create(DownloadsApiService::class.java)
    }

    /**
     * Replay (Recording TV) API Service
     *
     * Reuses the authenticated retrofit instance — JWT is injected automatically
     * by AuthInterceptor.
     */
    val replayApi: ReplayApiService by lazy {
        retrofit.create(ReplayApiService::class.java)
    }

    /**
     * TMDB API Service (metadata pour VOD → fiches riches)
     */
    val tmdbApi: TmdbApiService by lazy {
        tmdbRetrofit.create(TmdbApiService::class.java)
    }

    /**
     * VPN API Service (VPN operations - authentication, servers, tunnels)
     */
    val vpnApi: VpnApiService by lazy {
        vpnRetrofit.create(VpnApiService::class.java)
    }

    /**
     * Kids API Service (child profiles + PIN)
     * Uses the authenticated retrofit — JWT injected automatically by AuthInterceptor.
     */
    val kidsApiService: KidsApiService by lazy {
        retrofit.create(KidsApiService::class.java)
    }

    /**
     * ConfigApiService — bootstrap config, served from the bootstrap base URL.
     */
    val configApi: ConfigApiService by lazy {
        bootstrapRetrofit.create(ConfigApiService::class.java)
    }

    /**
     * Main Retrofit instance — with AuthInterceptor (authenticated backend)
     *
     * Built from the runtime base URL of [HostConfigManager].
     */
    private val retrofit: Retrofit
        get() {
            return retrofitOrNull ?: synchronized(this) {
                retrofitOrNull ?: Retrofit.Builder()
                    .baseUrl(hostConfig.getBaseUrl())
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .also { retrofitOrNull = it }
            }
        }

    private var retrofitOrNull: Retrofit? = null

    /**
     * Retrofit sans AuthInterceptor (for auth and notifications)
     */
    private val retrofitWithoutAuth: Retrofit
        get() {
            return retrofitWithoutAuthOrNull ?: synchronized(this) {
                retrofitWithoutAuthOrNull ?: Retrofit.Builder()
                    .baseUrl(hostConfig.getBaseUrl())
                    .client(okHttpClientWithoutAuth)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .also { retrofitWithoutAuthOrNull = it }
            }
        }

    private var retrofitWithoutAuthOrNull: Retrofit? = null

    /**
     * Retrofit instance using the bootstrap URL, for the config API.
     */
    private val bootstrapRetrofit: Retrofit
        get() {
            return bootstrapRetrofitOrNull ?: synchronized(this) {
                bootstrapRetrofitOrNull ?: Retrofit.Builder()
                    .baseUrl(hostConfig.bootstrapBaseUrl)
                    .client(bootstrapOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .also { bootstrapRetrofitOrNull = it }
            }
        }

    private var bootstrapRetrofitOrNull: Retrofit? = null

    /**
     * Retrofit instance pour TMDB API (sans authentification)
     * Uses okHttpClientWithoutAuth and the shared Gson instance.
     */
    private val tmdbRetrofit: Retrofit
        get() {
            return tmdbRetrofitOrNull ?: synchronized(this) {
                tmdbRetrofitOrNull ?: Retrofit.Builder()
                    .baseUrl("https://api.themoviedb.org/3/")
                    .client(okHttpClientWithoutAuth)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .also { tmdbRetrofitOrNull = it }
            }
        }

    private var tmdbRetrofitOrNull: Retrofit? = null

    /**
     * Safely create cache with fallback: on failure the directory is deleted
     * and creation retried once; returns null if that fails too.
     */
    private fun createCacheSafely(cacheDir: File, folderName: String, maxSizeBytes: Long): Cache? {
        val dir = File(cacheDir, folderName)
        return try {
            Cache(dir, maxSizeBytes)
        } catch (e: Exception) {
            try {
                dir.deleteRecursively()
            } catch (ex: Exception) {
            }
            try {
                Cache(dir, maxSizeBytes)
            } catch (ex: Exception) {
                null
            }
        }
    }

    /**
     * Retrofit instance pour VPN API (avec cookie jar)
     * Uses the shared Gson instance.
     */
    private val vpnRetrofit: Retrofit
        get() {
            return vpnRetrofitOrNull ?: synchronized(this) {
                vpnRetrofitOrNull ?: Retrofit.Builder()
                    .baseUrl(vpnBaseUrl)
                    .client(vpnOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .also { vpnRetrofitOrNull = it }
            }
        }

    private var vpnRetrofitOrNull: Retrofit? = null

    /** Prefs key (file `host_config`, beside the API base URL) that overrides the VPN host API base. */
    const val KEY_VPN_BASE_URL = "vpn_base_url"

    private val vpnBaseUrl: String
        get() = context?.getSharedPreferences("host_config", Context.MODE_PRIVATE)
            ?.getString(KEY_VPN_BASE_URL, null)?.takeUnless { it.isBlank() } ?: "http://203.0.113.10/"

    /**
     * Accessible if necessary (ex: logout, debug)
     */
    val tokenManagerInstance: TokenManager
        get() = tokenManager
}
