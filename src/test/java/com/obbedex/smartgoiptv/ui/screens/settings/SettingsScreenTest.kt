/*
 * Mounts the settings screen with its real view models over the test backend and checks logout and
 * the VPN item. setUp signs in, initialises VpnManager with that context, and makes Robolectric's
 * VpnService.prepare return null, so connecting needs no permission dialog. onLogout only sets
 * loggedOut. The VPN tests read the outcome from French status texts and from VpnManager's state.
 */
package com.obbedex.smartgoiptv.ui.screens.settings

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.i18n.FrenchStrings
import com.obbedex.smartgoiptv.network.TokenManager
import com.obbedex.smartgoiptv.ui.screens.awaitText
import com.obbedex.smartgoiptv.ui.screens.awaitUntil
import com.obbedex.smartgoiptv.vpn.VpnManager
import com.obbedex.smartgoiptv.vpn.VpnState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService

/** Settings with its real view models: logout ends the session; the VPN item connects only when the account has the option. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h900dp")
class SettingsScreenTest {
    @get:Rule
    val compose = createComposeRule()
    private val strings = FrenchStrings
    /**
     * Set by the onLogout callback. It is polled because logout completes asynchronously before
     * calling back.
     */
    private var loggedOut = false

    @Before
    fun setUp() {
        VpnManager.initialize(TestBackend.signIn())
        ShadowVpnService.setPrepareResult(null) // the user has granted the VPN permission
        compose.setContent { SettingsScreen(onBack = {}, onLogout = { loggedOut = true }) }
    }

    @Test
    fun logoutClearsTheSession() {
        compose.onNodeWithText(strings.settingsLogout).performClick()
        // The first click opens a confirmation that repeats the label, and onLast picks that later
        // node, the confirming button.
        compose.onAllNodesWithText(strings.settingsLogout).onLast().performClick()
        compose.awaitUntil { loggedOut }
        // Once the callback has fired, the token store must report no session.
        assertFalse(TokenManager.getInstance(TestBackend.connect()).isLoggedIn())
    }

    @Test
    fun connectWithoutTheVpnOptionShowsTheRefusal() {
        compose.onNodeWithText(strings.settingsVpn).performClick()
        compose.onNodeWithText("Connecter VPN").performClick()
        compose.awaitText("Vous n'avez pas l'option VPN dans votre abonnement")
        // A refusal leaves the state at DISCONNECTED, as it was before the click.
        assertEquals(VpnState.DISCONNECTED, VpnManager.getCurrentState())
    }

    @Test
    fun eligibleAccountConnectsAndDisconnects() {
        // Grants the "demo" account the VPN option for this test only. The finally block takes it
        // back, so other tests still see the refusal.
        TestBackend.setVpnEligible("demo", true)
        try {
            compose.onNodeWithText(strings.settingsVpn).performClick()
            compose.onNodeWithText("Connecter VPN").performClick()
            compose.awaitText("VPN Connecte")
            compose.onNodeWithText("Deconnecter VPN").performClick()
            compose.awaitText("Connecter VPN")
            assertEquals(VpnState.DISCONNECTED, VpnManager.getCurrentState())
        } finally {
            TestBackend.setVpnEligible("demo", false)
        }
    }
}
