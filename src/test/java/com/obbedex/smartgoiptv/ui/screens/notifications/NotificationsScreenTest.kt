/*
 * Renders the notifications screen and checks that its list fills from the test backend. The
 * backend is connected before the content is set, so the screen's first load reaches it.
 */
package com.obbedex.smartgoiptv.ui.screens.notifications

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.ui.screens.awaitText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The notifications list shows the stand-in's notifications. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h900dp")
class NotificationsScreenTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun listsTheNotifications() {
        TestBackend.connect()
        compose.setContent { NotificationsScreen(onBack = {}) }
        // Waits because the list arrives asynchronously after the first frame. Once this title
        // shows, the second is only checked for, not awaited.
        compose.awaitText("Maintenance")
        compose.onNodeWithText("New movies").assertExists()
    }
}
