package com.obbedex.smartgoiptv.network

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * StreamDecryptor — Decrypts Fernet-encrypted stream URLs from the backend.
 */
object StreamDecryptor {

    // Passphrase whose SHA-256 digest provides the AES decryption key.
    private const val SECRET = "STREAM_SECRET_PLACEHOLDER"

    // URL-safe, unpadded Base64 of the SHA-256 digest of the passphrase.
    private val fernetKey: ByteArray by lazy {
        val digest = MessageDigest.getInstance("SHA-256").digest(SECRET.toByteArray(Charsets.UTF_8))
        Base64.encode(digest, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    /**
     * Decrypts a Fernet encrypted string.
     * Fernet token format: [Version (1)] + [Timestamp (8)] + [IV (16)] + [Ciphertext] + [HMAC (32)]
     */
    fun decrypt(encrypted: String?): String? {
        // Null or blank input is passed back unchanged, so callers never receive null for a
        // non-null argument.
        if (encrypted.isNullOrBlank()) return encrypted

        return try {
            // Malformed Base64 throws IllegalArgumentException, which the catch below turns into
            // returning the input unchanged.
            val rawToken = Base64.decode(encrypted, Base64.URL_SAFE)
            if (rawToken.size < 57) return encrypted // Too short for version + timestamp + IV + HMAC

            // The key is derived again on every call.
            val keyHash = MessageDigest.getInstance("SHA-256").digest(SECRET.toByteArray(Charsets.UTF_8))
            val signKey = keyHash.copyOfRange(0, 16) // First 16 bytes are the HMAC-SHA256 signing key
            val encKey = keyHash.copyOfRange(16, 32) // Last 16 bytes are the AES-128 encryption key

            // The HMAC covers version, timestamp, IV and ciphertext. Everything before the last 32
            // bytes is signed.
            val signedPart = rawToken.copyOfRange(0, rawToken.size - 32)
            val tokenHmac = rawToken.copyOfRange(rawToken.size - 32, rawToken.size)
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(signKey, "HmacSHA256"))
            val expectedHmac = mac.doFinal(signedPart)
            // This is a constant-time comparison. If the signatures differ, the token is returned
            // undecrypted rather than throwing.
            if (!MessageDigest.isEqual(expectedHmac, tokenHmac)) return encrypted

            // The IV is bytes 9 to 24. The 8 timestamp bytes are skipped.
            val iv = rawToken.copyOfRange(9, 25) // Skip version (1) + timestamp (8)
            val ciphertext = rawToken.copyOfRange(25, rawToken.size - 32) // Skip HMAC

            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val secretKey = SecretKeySpec(encKey, "AES")
            cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))

            // A wrong key or padding throws BadPaddingException, which is caught below.
            val decrypted = cipher.doFinal(ciphertext)
            String(decrypted, Charsets.UTF_8)
        } catch (e: Exception) {
            encrypted // Fallback: return original if decryption fails (e.g. raw M3U stream)
        }
    }

    /** Returns true if the given URL string is Fernet encrypted. */
    fun isEncrypted(url: String?): Boolean {
        // This is only a prefix check. A non-token starting this way still falls back to the
        // original string in decrypt.
        return url?.startsWith("gAAAAA") == true
    }

    /**
     * Safely returns the stream URL for the ExoPlayer.
     * Decrypts if the URL is a gAAAAA Fernet token, otherwise returns as is.
     */
    fun decryptIfNeeded(url: String?): String? {
        return if (url != null && isEncrypted(url)) {
            decrypt(url)
        } else {
            url
        }
    }
}
