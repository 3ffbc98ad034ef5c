/*
 * Checks that KidsProfileManager persists its state by building a second manager over the same
 * preferences after dropping the INSTANCE singleton, which is what reopen does. A first manager
 * seeds two profiles, ids 1 and 2, and selects 1. The reopened manager must read back added
 * profiles, the selection and deletions unchanged.
 */
package com.obbedex.smartgoiptv.data

import android.content.Context
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Kids profiles: first-run defaults, and what survives a restart of the app. */
@RunWith(RobolectricTestRunner::class)
class KidsProfileManagerTest {
    private lateinit var context: Context

    @Before
    fun setUp() {
        // Only the context is kept here. Each test calls getInstance itself, so reopen can swap
        // the instance part-way through a test.
        context = freshContext(KidsProfileManager::class.java to "INSTANCE")
    }

    /** A new manager over the same preferences, as after a restart. */
    private fun reopen() = freshContext(KidsProfileManager::class.java to "INSTANCE")
        .let { KidsProfileManager.getInstance(it) }

    @Test
    fun firstRunSeedsTwoProfilesAndAnAddedSelectedProfileSurvivesARestart() {
        val manager = KidsProfileManager.getInstance(context)
        assertEquals(listOf("1", "2"), manager.profiles.map { it.id })
        assertEquals("1", manager.currentProfile?.id)

        // Ids are strings. After the seeded "1" and "2", the next generated id is "3".
        val id = manager.generateNewId()
        assertEquals("3", id)
        // Every optional field is set explicitly, so the restart check covers interests, limit,
        // PIN and used time, not just the name.
        manager.addProfile(KidsProfile(id, "Zoé", "🦊", KidsColors.orange, "8-12", listOf("Espace"), screenTimeLimit = 45, pinEnabled = true, pin = "1234", screenTimeUsed = 20))
        manager.selectProfile(id)

        // The selection itself must be saved: after reopen, currentProfile is the added profile
        // rather than the seeded first one.
        val current = reopen().currentProfile!!
        assertEquals("Zoé", current.name)
        assertEquals(listOf("Espace"), current.interests)
        assertEquals(45, current.screenTimeLimit)
        assertEquals(Triple(true, "1234", 20), Triple(current.pinEnabled, current.pin, current.screenTimeUsed))
    }

    @Test
    fun deletingTheCurrentProfileSelectsTheFirstLeft() {
        val manager = KidsProfileManager.getInstance(context)
        manager.selectProfile("2")
        // Deleting the selected profile moves the selection to the first remaining profile, "1".
        // The deletion is written through, as the reopened list shows.
        manager.deleteProfile("2")
        assertEquals("1", manager.currentProfile?.id)
        assertEquals(listOf("1"), reopen().profiles.map { it.id })
    }
}
