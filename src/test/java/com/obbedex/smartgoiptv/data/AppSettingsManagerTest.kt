/*
 * Checks the daily screen-time budget of AppSettingsManager through its public properties. setUp
 * drops the cached singleton and sets a limit of 60. Each test then writes the used time and the
 * reset date directly and reads the result through getRemainingScreenTime.
 */
package com.obbedex.smartgoiptv.data

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The kids screen-time budget: reset once a day, never negative, unlimited at 0. */
@RunWith(RobolectricTestRunner::class)
class AppSettingsManagerTest {
    private lateinit var settings: AppSettingsManager

    @Before
    fun setUp() {
        // getInstance must run after the field is dropped; otherwise it would return an instance
        // still bound to an earlier test's preferences.
        settings = AppSettingsManager.getInstance(freshContext(AppSettingsManager::class.java to "instance"))
        settings.screenTimeLimit = 60
    }

    @Test
    fun usedTimeResetsOnANewDayButNotTheSameDay() {
        // A reset date far in the past makes the first getRemainingScreenTime call reset the day:
        // the 50 already used is zeroed, so all 60 remain. The second call falls on the same day,
        // so it keeps the 50 and gives 60 − 50 = 10.
        settings.screenTimeLastReset = "2000-01-01"
        settings.screenTimeUsedToday = 50
        assertEquals(60, settings.getRemainingScreenTime())
        assertEquals(0, settings.screenTimeUsedToday)

        settings.screenTimeUsedToday = 50
        assertEquals(10, settings.getRemainingScreenTime())
    }

    @Test
    fun overuseLeavesNothingAndNoLimitIsUnlimited() {
        // Today is marked as reset first, so the read below does not zero the 90 just written.
        // Using 90 of 60 is clamped to 0, not −30.
        settings.checkAndResetDailyScreenTime()
        settings.screenTimeUsedToday = 90
        assertEquals(0, settings.getRemainingScreenTime())
        settings.screenTimeLimit = 0
        assertEquals(Int.MAX_VALUE, settings.getRemainingScreenTime())
    }
}
