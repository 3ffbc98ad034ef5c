package com.obbedex.smartgoiptv.ui.screens.player

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.obbedex.smartgoiptv.ui.screens.livetv.signedInBackend
import com.obbedex.smartgoiptv.ui.screens.livetv.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The VLC activity as NavGraph.launchVlcLiveCategory starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
// A TV-sized screen, as the default device configuration (a 1920x1080 TV) lays these screens out.
@Config(qualifiers = "w1280dp-h720dp")
// A sandbox of its own: in a shared one, state left by earlier classes (PinEntryDialogTest, then
// SearchViewModelTest) keeps Compose from ever idling here.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VlcPlayerActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun categoryExtrasListItsChannelsAndAPickSwitchesChannel() {
        signedInBackend()
        VlcPlayerBridge.channels = emptyList()
        VlcPlayerBridge.categories = emptyList()
        VlcPlayerBridge.selectedChannelIndex = 0
        VlcPlayerBridge.selectedCategoryId = 1
        var reported = -1
        VlcPlayerBridge.onChannelChanged = { reported = it }
        val intent = Intent(ApplicationProvider.getApplicationContext(), VlcPlayerActivity::class.java)
            .putExtra("is_live", true).putExtra("selected_category_id", 1).putExtra("category_id", 1).putExtra("title", "")

        ActivityScenario.launch<VlcPlayerActivity>(intent).use { scenario ->
            compose.waitForText("World News 24")
            compose.onNodeWithText("City Info").performClick()
            var url = ""
            compose.waitUntil(15_000) {
                scenario.onActivity { url = it.currentUrl }
                url.endsWith("/media/live/102.m3u8")
            }
            assertEquals(1, reported)
        }
        VlcPlayerBridge.onChannelChanged = null
    }
}
