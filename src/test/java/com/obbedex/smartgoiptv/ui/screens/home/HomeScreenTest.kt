package com.obbedex.smartgoiptv.ui.screens.home

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.compose.rememberNavController
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.i18n.FrenchStrings
import com.obbedex.smartgoiptv.ui.screens.awaitText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The dashboard shows the stand-in's sections and rows, and a tapped channel opens its player. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h900dp")
class HomeScreenTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun showsTheRowsAndATappedChannelOpensItsPlayer() {
        TestBackend.signIn()
        val opened = mutableListOf<String>()
        compose.setContent {
            val none = { _: String -> }
            HomeScreen(
                rememberNavController(), {}, {}, {}, {}, {}, {}, {}, {}, none, none, none,
                onNavigateToLiveTvPlayer = { opened += it }, none, none, none, {},
            )
        }
        compose.awaitText("Live TV")
        val dashboard = compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
        dashboard.performScrollToNode(hasText(FrenchStrings.homeTrending))
        dashboard.performScrollToNode(hasText("World News 24"))
        compose.onNodeWithText("World News 24").performClick()
        assertEquals(listOf("101"), opened)
    }
}
