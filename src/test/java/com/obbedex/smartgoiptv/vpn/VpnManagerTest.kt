/*
 * Checks VpnManager.connect against the shared test server: without the eligibility flag the call
 * fails with VpnNotInSubscriptionException and stays DISCONNECTED; once TestBackend marks demo
 * eligible and VPN permission counts as granted, it connects with an address in 10.8.0.x.
 */
package com.obbedex.smartgoiptv.vpn

import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class VpnManagerTest {

    @Before
    fun setUp() {
        VpnManager.initialize(TestBackend.signIn())
    }

    @Test
    fun connectIsRefusedWithoutTheVpnOption() = runBlocking<Unit> {
        assertTrue(VpnManager.connect().exceptionOrNull() is VpnNotInSubscriptionException)
        assertEquals(VpnState.DISCONNECTED, VpnManager.getCurrentState())
    }

    @Test
    fun anEligibleAccountGetsAPeerAndConnects() = runBlocking<Unit> {
        TestBackend.setVpnEligible("demo", true)
        ShadowVpnService.setPrepareResult(null) // the user has granted the VPN permission
        try {
            VpnManager.connect().getOrThrow()
            assertEquals(VpnState.CONNECTED, VpnManager.getCurrentState())
            assertTrue(VpnManager.vpnInfo.value.vpnIp!!.startsWith("10.8.0."))
        } finally {
            // TestBackend keeps one server for the whole run, so the connection and the
            // eligibility flag are undone here, or later tests would start connected or with demo
            // still eligible.
            VpnManager.disconnect()
            TestBackend.setVpnEligible("demo", false)
        }
    }
}
