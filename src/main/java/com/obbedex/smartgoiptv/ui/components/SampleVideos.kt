package com.obbedex.smartgoiptv.ui.components

import kotlin.random.Random

/**
 * Sample Video Library
 * 
 * Collection of sample videos for testing the media player
 */
object SampleVideos {
    
    // Big Buck Bunny
    const val BIG_BUCK_BUNNY = "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4"
    
    // Elephants Dream
    const val ELEPHANTS_DREAM = "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ElephantsDream.mp4"
    
    // Sintel
    const val SINTEL = "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/Sintel.mp4"
    
    // Tears of Steel
    const val TEARS_OF_STEEL = "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/TearsOfSteel.mp4"
    
    // HLS stream test (Apple's test stream)
    const val HLS_LIVE_STREAM = "https://devstreaming-cdn.apple.com/videos/streaming/examples/img_bipbop_adv_example_fmp4/master.m3u8"
    
    // HLS Test Stream (Mux)
    const val HLS_TEST_STREAM = "https://test-streams.mux.dev/x36xhzz/x36xhzz.m3u8"
    
    /**
     * Get a random sample video for testing
     */
    fun getRandomVideo(): String {
        // Only the four MP4 files are drawn from; the two HLS constants are never returned here.
        val videos = listOf(
            BIG_BUCK_BUNNY,
            ELEPHANTS_DREAM,
            SINTEL,
            TEARS_OF_STEEL
        )
        // The list is never empty, so random() cannot throw; each call may repeat the previous
        // pick.
        return videos.random(Random.Default)
    }
}
