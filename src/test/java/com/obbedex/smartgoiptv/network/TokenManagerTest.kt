/*
 * Exercises TokenManager's two expiry checks on one instance built on the Robolectric application
 * context. Each save overwrites the previous value, so within a test the asserts depend on running
 * in this order.
 */
package com.obbedex.smartgoiptv.network

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Token expiry under Robolectric, where there is no Keystore and plain prefs stand in. */
@RunWith(RobolectricTestRunner::class)
class TokenManagerTest {

    private val tokens = TokenManager(ApplicationProvider.getApplicationContext())

    @Test
    fun accessTokenCountsAsExpiredWithinTheSafetyWindow() {
        // Nothing stored counts as expired rather than as valid.
        assertTrue("never saved", tokens.isAccessTokenExpired())

        tokens.saveAccessToken("a", expiresIn = 3600)
        assertFalse("an hour left", tokens.isAccessTokenExpired())
        // 30 days is 2,592,000 s, or 2,592,000,000 ms, beyond Int's 2,147,483,647; this case fails
        // if the expiry is computed as Int milliseconds.
        tokens.saveAccessToken("c", expiresIn = 30 * 86_400)
        assertFalse("thirty days left", tokens.isAccessTokenExpired())

        // 60 s left is inside the 90 s window, so a refresh is due already.
        tokens.saveAccessToken("b", expiresIn = 60)
        assertTrue("inside the window", tokens.isAccessTokenExpired())
    }

    @Test
    fun subscriptionCountsAsExpiredAfterItsEndDayOrWithoutAReadableDate() {
        assertTrue("never saved", tokens.isSubscriptionExpired())
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Today's date in yyyy-MM-dd: the end day itself still counts as valid, while yesterday
        // below does not.
        tokens.saveExpDate(day.format(Date()))
        assertFalse("the end day itself", tokens.isSubscriptionExpired())
        tokens.saveExpDate(day.format(Date(System.currentTimeMillis() - 86_400_000L)))
        assertTrue("ended yesterday", tokens.isSubscriptionExpired())
        // A date that does not parse counts as expired, like no date at all.
        tokens.saveExpDate("never")
        assertTrue("unreadable", tokens.isSubscriptionExpired())
    }
}
