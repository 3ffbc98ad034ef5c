package com.obbedex.smartgoiptv

/**
 * Build constants, as the Android Gradle plugin would generate them; the Maven build has no such
 * step, so they stand here.
 */
object BuildConfig {
    const val DEBUG = false
    const val APPLICATION_ID = "com.obbedex.smartgoiptv"
}
