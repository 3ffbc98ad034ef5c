/*
 * Drives HostConfigManager.save with valid and invalid input and reads back the base URL, pin mode
 * and pins. A refused save leaves the fresh singleton's bootstrap URL in place, so
 * bootstrapBaseUrl is the expected value after every rejection.
 */
package com.obbedex.smartgoiptv.data

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules of saving the API host: what is kept, what is refused, and the reset. */
@RunWith(RobolectricTestRunner::class)
class HostConfigManagerTest {
    private lateinit var hc: HostConfigManager

    @Before
    fun setUp() {
        hc = HostConfigManager.getInstance(freshContext(HostConfigManager::class.java to "instance"))
    }

    @Test
    fun savedUrlIsTrimmedEndsInSlashAndResetBringsBackTheBootstrap() {
        // The stored URL has its surrounding spaces trimmed and a trailing slash added.
        hc.save(" http://127.0.0.1:8080/api ", "system", emptyList())
        assertEquals("http://127.0.0.1:8080/api/", hc.getBaseUrl())
        assertEquals("system", hc.getPinMode())
        // reset brings back the same value that a refused save leaves untouched.
        hc.reset()
        assertEquals(hc.bootstrapBaseUrl, hc.getBaseUrl())
    }

    @Test
    fun nonHttpUrlIsRefused() {
        // A scheme other than http or https refuses the whole save, so the stored URL stays the
        // bootstrap one.
        hc.save("ftp://files.example/", "system", emptyList())
        assertEquals(hc.bootstrapBaseUrl, hc.getBaseUrl())
    }

    @Test
    fun pinnedModeNeedsAValidPinAndKeepsOnlyValidOnes() {
        // Pinned mode with no acceptable pin refuses the whole save. The md5 entry is not
        // accepted, so the URL is not stored either.
        hc.save("https://a.example/", "pinned", listOf("md5/abc"))
        assertEquals(hc.bootstrapBaseUrl, hc.getBaseUrl())

        // Any mode other than "system" means pinned.
        hc.save("https://a.example/", "strict", listOf(" sha256/AAA= ", "md5/abc"))
        // The sha256 pin is trimmed and the md5 one dropped. Because one valid pin remains, the
        // save goes through, and the mode is stored as "pinned".
        assertEquals("https://a.example/", hc.getBaseUrl())
        assertEquals("pinned", hc.getPinMode())
        assertEquals(listOf("sha256/AAA="), hc.getPins())
    }
}
