/*
 * Checks AuthRepository's sign-in flows end to end against TestBackend, whose connect returns the
 * Context the repository is built on. Results are cast straight to ApiResult.Success or
 * ApiResult.Error, so an unexpected variant fails with a ClassCastException rather than an
 * assertion. Tokens are read back through NetworkModule's token manager after each flow.
 */
package com.obbedex.smartgoiptv.data.repository

import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import android.content.Context
import com.obbedex.smartgoiptv.data.local.BouquetManager
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.LoginResponse
import com.obbedex.smartgoiptv.network.models.RestoreResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {

    private lateinit var context: Context
    private lateinit var auth: AuthRepository
    /**
     * This is a getter, so each read gets whatever instance NetworkModule holds at that moment
     * rather than one captured before setUp.
     */
    private val tokens get() = NetworkModule.tokenManagerInstance

    @Before
    fun setUp() {
        // connect is used instead of signIn, so the tests here do their own signing in.
        context = TestBackend.connect()
        auth = AuthRepository(context)
    }

    @Test
    fun loginSavesTokensAndTheBouquetContent() = runBlocking<Unit> {
        // A successful login also fills BouquetManager with the content of the user's bouquets,
        // which is checked below.
        val result = auth.login("demo", "demo1234") as ApiResult.Success<LoginResponse>
        assertEquals(1, result.data.userId)
        assertTrue(auth.isLoggedIn())
        assertEquals("demo", tokens.getUsername())
        // Bouquets 1 and 2 of the data file together hold every movie.
        assertEquals((201..206).toList(), BouquetManager.getInstance(context).getMoviesIds().sorted())
    }

    @Test
    fun wrongPasswordIsAnError() = runBlocking<Unit> {
        // A wrong password comes back as an ApiResult.Error with code LOGIN_FAILED, not as a
        // thrown exception.
        val result = auth.login("demo", "wrong") as ApiResult.Error
        assertEquals("LOGIN_FAILED", result.error.code)
    }

    @Test
    fun activationCodeSignsInAndAnUnknownCodeIsRefused() = runBlocking<Unit> {
        // The first code is accepted and signs in the demo account. The second is unknown and
        // gives ACTIVATE_FAILED.
        assertEquals("demo", (auth.activate("482913") as ApiResult.Success<LoginResponse>).data.username)
        assertEquals("ACTIVATE_FAILED", (auth.activate("000000") as ApiResult.Error).error.code)
    }

    @Test
    fun restoreFindsTheAccountThatSignedInOnThisDevice() = runBlocking<Unit> {
        // restore works only after a login on this device. It returns the username and a password
        // hash.
        auth.login("demo", "demo1234")
        val restored = auth.restore() as ApiResult.Success<RestoreResponse>
        assertEquals("demo", restored.data.username)
        // The restored hash signs in like the password.
        assertTrue(auth.login("demo", restored.data.passwordHash) is ApiResult.Success)
    }

    @Test
    fun logoutClearsTheTokens() = runBlocking<Unit> {
        auth.login("demo", "demo1234")
        assertTrue(auth.logout() is ApiResult.Success)
        // After a successful logout, isLoggedIn reads false.
        assertFalse(auth.isLoggedIn())
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAfterA401() = runBlocking<Unit> {
        auth.login("demo", "demo1234")
        // expiresIn = 0 stores an access token that is already expired. The dashboard call gets a
        // 401, refreshes and retries, and ends with a new token in place of "stale".
        tokens.saveAccessToken("stale", expiresIn = 0)
        assertTrue(HomeRepository().getHomeDashboard() is ApiResult.Success)
        assertNotEquals("stale", tokens.getAccessToken())
    }
}
