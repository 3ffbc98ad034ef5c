/*
 * Builds Fernet tokens by hand and checks that StreamDecryptor.decryptIfNeeded turns a valid one
 * back into its URL. Anything it cannot verify must come back exactly as it was given. fernet
 * takes the SHA-256 of the passphrase as a 32-byte key, signs with its first half and encrypts
 * with its second half, as Fernet splits its key. encode then applies URL-safe Base64.
 */
package com.obbedex.smartgoiptv.network

import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Fernet tokens made here with the passphrase StreamDecryptor names. */
@RunWith(RobolectricTestRunner::class)
class StreamDecryptorTest {

    private val url = "http://127.0.0.1:8080/live/1/index.m3u8"

    private fun fernet(plain: String): ByteArray {
        val key = MessageDigest.getInstance("SHA-256").digest("STREAM_SECRET_PLACEHOLDER".toByteArray())
        // IV bytes 0 through 15, so only the timestamp varies between tokens.
        val iv = ByteArray(16) { it.toByte() }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.copyOfRange(16, 32), "AES"), IvParameterSpec(iv))
        // Current time in whole seconds as a big-endian 8-byte value, so any age check on the
        // token passes.
        val ts = java.nio.ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 1000).array()
        // Version byte 0x80, then timestamp, IV and ciphertext, in Fernet's order; the HMAC below
        // signs all of them.
        val signed = byteArrayOf(0x80.toByte()) + ts + iv + cipher.doFinal(plain.toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key.copyOfRange(0, 16), "HmacSHA256")) }
        return signed + mac.doFinal(signed)
    }

    private fun encode(raw: ByteArray) = Base64.getUrlEncoder().encodeToString(raw)

    @Test
    fun decryptsATokenMadeWithTheNamedKey() {
        assertEquals(url, StreamDecryptor.decryptIfNeeded(encode(fernet(url))))
    }

    @Test
    fun tamperedTokensAndPlainUrlsComeBackUnchanged() {
        // Raising the last byte alters only the HMAC, so the ciphertext is intact but verification
        // must fail.
        val raw = fernet(url).also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() }
        val tampered = encode(raw)
        assertEquals(tampered, StreamDecryptor.decryptIfNeeded(tampered))
        assertEquals(url, StreamDecryptor.decryptIfNeeded(url))
    }
}
