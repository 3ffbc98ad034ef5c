/*
 * Checks that NotificationsRepository returns the notifications newest first after only
 * TestBackend.connect, with no sign-in.
 */
package com.obbedex.smartgoiptv.data.repository

import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.Notification
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationsRepositoryTest {

    @Test
    fun notificationsComeNewestFirstWithoutSigningIn() = runBlocking<Unit> {
        // connect is used instead of signIn, so this call must succeed without signing in.
        TestBackend.connect()
        val list = (NotificationsRepository().getNotifications() as ApiResult.Success<List<Notification>>).data
        assertEquals(listOf("Season 2 is here", "Maintenance", "New movies"), list.map { it.title })
    }
}
