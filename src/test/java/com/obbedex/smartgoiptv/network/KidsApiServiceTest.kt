/*
 * Fetches kids sections through NetworkModule after a sign-in. It checks that the two sections
 * come back in order, and that the first one's entries carry the names and types of a movie, a
 * series and a live channel from the catalogue.
 */
package com.obbedex.smartgoiptv.network

import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KidsApiServiceTest {

    @Test
    fun sectionsResolveTheirContentFromTheCatalogue() = runBlocking<Unit> {
        TestBackend.signIn()
        val sections = NetworkModule.kidsApiService.getSections().data!!.sections
        assertEquals(listOf("Cartoons", "Learn"), sections.map { it.name })
        assertEquals(listOf("Robot Picnic" to "movie", "Pip and Pals" to "series", "Toon Time" to "live"),
            sections.first().content.map { it.name to it.type })
    }
}
