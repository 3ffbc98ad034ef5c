/*
 * Checks the home dashboard rows and the section list served by the signed-in TestBackend. Every
 * expected title comes from that backend's catalogue data.
 */
package com.obbedex.smartgoiptv.data.repository

import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.HomeResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeRepositoryTest {

    @Before
    fun setUp() {
        TestBackend.signIn()
    }

    @Test
    fun dashboardRowsComeFromTheCatalogue() = runBlocking<Unit> {
        // spotlight, topPicks and liveChannels are nullable, and !! makes a missing row fail right
        // here.
        val home = (HomeRepository().getHomeDashboard() as ApiResult.Success<HomeResponse>).data
        assertEquals("Iron Harbour", home.spotlight!!.title)
        assertEquals("Quiet Rooms", home.topPicks!!.first().title)
        assertEquals("World News 24", home.liveChannels!!.first().name)
    }

    @Test
    fun homeSectionsLeaveOutInactiveOnes() = runBlocking<Unit> {
        // This calls the Retrofit API in NetworkModule directly, without a repository, and unwraps
        // the raw body. Inactive sections must already be missing from the server's list.
        val sections = NetworkModule.homeApi.getHomeSections().body()!!.data!!
        assertEquals(listOf("Live TV", "Movies", "Series", "Kids", "Downloads"), sections.map { it.name })
    }
}
