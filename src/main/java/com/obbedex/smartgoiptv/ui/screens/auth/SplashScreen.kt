/*
 * Plays a full-screen splash video, then sends the user to home or login depending on whether a
 * saved session exists. Three state flags drive the flow: videoFinished is set by playback
 * progress, and shouldNavigate is set by a 3-second timer or a tap. Either one triggers the
 * navigation effect, which sets showTransition to fade the video out behind a loading overlay,
 * starts a background settings sync for logged-in users and then calls one of the two callbacks.
 */
package com.obbedex.smartgoiptv.ui.screens.auth

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.repository.AuthRepository
import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.ui.components.VideoAspectRatio
import com.obbedex.smartgoiptv.ui.components.VideoPlayer
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SplashScreen(onNavigateToHome: () -> Unit, onNavigateToLogin: () -> Unit) {
    val colors = SmartGoThemeColors.colors
    val context = LocalContext.current
    // remember keeps a single AuthRepository across recompositions instead of building one on
    // every redraw.
    val authRepository = remember { AuthRepository(context) }
    val strings = LocalStrings.current

    var videoFinished by remember { mutableStateOf(false) }
    var shouldNavigate by remember { mutableStateOf(false) }
    var showTransition by remember { mutableStateOf(false) }

    // The URL is read once when the screen is first composed, so later changes to the setting
    // don't restart the video.
    val videoUrl = remember { AppSettingsManager.getInstance(context).splashVideoUrl }

    // Holds at 1 while the video plays and animates to 0 over 500 ms once showTransition becomes
    // true.
    val videoAlpha by animateFloatAsState(
        targetValue = if (showTransition) 0f else 1f,
        animationSpec = tween(500), label = "videoAlpha",
    )

    // Fallback: move on after 3 seconds even if the video hasn't finished
    LaunchedEffect(Unit) {
        delay(3000L)
        if (!videoFinished && !shouldNavigate) shouldNavigate = true
    }

    // Keyed on both flags, so a change to either cancels any run in progress and starts the block
    // again.
    LaunchedEffect(videoFinished, shouldNavigate) {
        if (videoFinished || shouldNavigate) {
            showTransition = true
            // This 500 ms wait matches the videoAlpha tween, so the video has fully faded before
            // the session check and navigation.
            delay(500)
            val isLoggedIn = authRepository.isLoggedIn()
            // A saved session: the account's settings are read in the background.
            if (isLoggedIn) CoroutineScope(Dispatchers.IO).launch { AppSettingsManager.getInstance(context).syncWithBackend() }
            // The sync runs in its own scope rather than this effect's, so it keeps going after
            // this screen leaves composition.
            delay(100)
            if (isLoggedIn) onNavigateToHome() else onNavigateToLogin()
        }
    }

    val interactionSource = remember { MutableInteractionSource() }

    // A tap anywhere skips the rest of the video; indication = null with a private interaction
    // source means no ripple is drawn.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
            ) { if (!shouldNavigate && !videoFinished) shouldNavigate = true },
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .alpha(videoAlpha),
            contentAlignment = Alignment.TopStart,
        ) {
            // Passing !showTransition pauses playback as soon as the transition begins.
            VideoPlayer(
                videoUrl = videoUrl,
                isPlaying = !showTransition,
                onProgressChanged = { current, duration ->
                    if (duration > 0 && current >= duration - 100 && !videoFinished) videoFinished = true
                },
                aspectRatio = VideoAspectRatio.FILL,
                modifier = Modifier.fillMaxSize(),
            )
        }
        // The overlay uses the same background colour as the screen, so it hides the fading video
        // while the session check and navigation run.
        AnimatedVisibility(visible = showTransition, enter = fadeIn(tween(400)), exit = fadeOut(tween(200))) {
            Box(
                modifier = Modifier.fillMaxSize().background(colors.backgroundPrimary),
                contentAlignment = Alignment.Center,
            ) {
                Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(modifier = Modifier.size(48.dp), color = colors.brandPrimary, strokeWidth = 3.dp)
                    Spacer(Modifier.height(16.dp))
                    Text(text = strings.loading, color = colors.textSecondary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
    }
}
