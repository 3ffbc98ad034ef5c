/*
 * Draws the body of a dialog that offers to play a series trailer on YouTube. A column stacks an
 * icon, a title, a prompt and a row of two buttons. Cancel calls the supplied dismiss callback
 * directly, while play builds a watch link from the video id, hands it to the system through a
 * view intent, and dismisses only if an app accepted it. The host decides when the dialog is
 * shown.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.ui.theme.NetflixRed
import com.obbedex.smartgoiptv.ui.theme.NetflixTextPrimary
import com.obbedex.smartgoiptv.ui.theme.NetflixTextSecondary

/**
 * All four values are fixed at construction, so showing a different trailer or language needs a
 * new instance.
 */
class TrailerDialogContent(
    private val onDismiss: () -> Unit,
    private val youtubeVideoId: String,
    private val context: Context,
    private val strings: AppStrings
) {
    /**
     * As an operator invoke, an instance is rendered by calling it like a function, for example
     * TrailerDialogContent(onDismiss, id, context, strings)(), from a composable scope.
     */
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.padding(24.dp)
        ) {
            Icon(
                imageVector = Icons.Filled.Videocam,
                contentDescription = null,
                tint = NetflixRed,
                modifier = Modifier.size(48.dp)
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Title and prompt are fixed text, while the button labels come from strings and
            // follow the chosen language.
            Text(
                text = "Regarder la bande-annonce",
                color = NetflixTextPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "Ouvrir YouTube pour regarder la bande-annonce?",
                color = NetflixTextSecondary,
                fontSize = 14.sp
            )
            Spacer(modifier = Modifier.height(24.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Cancel only reports dismissal; actually closing the dialog is left to the
                // caller's callback.
                OutlinedButton(
                    onClick = onDismiss,
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = NetflixTextPrimary)
                ) {
                    Text(text = strings.cancel)
                }
                Button(
                    // Opens the trailer on YouTube, then closes the dialog
                    onClick = remember(youtubeVideoId, context, onDismiss) {
                        {
                            val youtubeUrl = "https://www.youtube.com/watch?v=$youtubeVideoId"
                            try {
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl)))
                                // Reached only when startActivity returned without throwing, so
                                // the dialog closes only after some app took the link.
                                onDismiss()
                            } catch (e: ActivityNotFoundException) {
                                // No app can open the link; the dialog stays open.
                            }
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = NetflixRed)
                ) {
                    // The play label is reused from the player strings.
                    Text(text = strings.playerPlay)
                }
            }
        }
    }
}
