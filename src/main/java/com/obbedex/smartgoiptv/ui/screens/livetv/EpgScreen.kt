package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyColumn
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@Composable
fun EpgScreen(
    onNavigateBack: () -> Unit,
    onNavigateToChannel: (channelId: String) -> Unit
) {
    val strings = localStrings.current
    val isMobile = DeviceConfig.isMobile()
    val spacing = AdaptiveSpacing.screenPadding()
    val colors = SmartGoThemeColors.colors
    
    // State
    var selectedChannelIndex = remember { mutableIntStateOf(0) }
    var selectedDayIndex by remember { mutableIntStateOf(0) } // 0 = Today, 1 = Tomorrow, etc.
    var showFavoritesOnly by remember { mutableStateOf(false) }
    var showAudioMenu by remember { mutableStateOf(false) }
    var showRecordingInfo by remember { mutableStateOf(false) }
    
    // Generate date tabs
    val dateTabs = remember {
        // The date is read once when this screen enters composition. The seven tabs keep that
        // starting day for as long as the remembered value lives.
        val today = LocalDate.now()
        // EEE gives the short weekday name in the default locale, and dd is a two-digit day of
        // month, for example 05. Offsets 0 and 1 use fixed English labels instead of the weekday.
        val dayFormatter = DateTimeFormatter.ofPattern("EEE")
        val dateFormatter = DateTimeFormatter.ofPattern("dd")
        (0..6).map { offset ->
            val date = today.plusDays(offset.toLong())
            val label = when (offset) {
                0 -> "Today"
                1 -> "Tomorrow"
                else -> date.format(dayFormatter)
            }
            // The formatted day of month is kept for display, and the LocalDate is kept alongside
            // it.
            EpgDateTab(
                label = label,
                date = date.format(dateFormatter),
                fullDate = date
            )
        }
    }
    
    // Time slots
    val timeSlots = remember {
        // These are twelve half-hour slots from 18:00 to 23:30. TimeSlotRow is given index 4 to
        // highlight 20:00 on today's tab, so inserting or removing a slot before it moves the
        // highlight.
        listOf("18:00", "18:30", "19:00", "19:30", "20:00", "20:30", "21:00", "21:30", "22:00", "22:30", "23:00", "23:30")
    }
    
    // Sample EPG data
    val channels = remember(selectedDayIndex, showFavoritesOnly) {
        // The list is rebuilt whenever the selected day or the favorites filter changes. The
        // trailing boolean of each EpgProgram is true only when selectedDayIndex is 0, and then
        // for one program per channel. Every other day shows the same titles with that flag false.
        val allChannels = listOf(
            EpgChannel(
                id = "1",
                name = "TF1 HD",
                isFavorite = true,
                programs = listOf(
                    EpgProgram("Evening News", "18:00", "20:00", selectedDayIndex == 0),
                    EpgProgram("Journal 20h", "20:00", "20:45", selectedDayIndex == 0),
                    EpgProgram("KOH-LANTA", "21:00", "23:30", false)
                )
            ),
            EpgChannel(
                id = "2",
                name = "France 2",
                isFavorite = false,
                programs = listOf(
                    EpgProgram("Documentary", "18:00", "20:15", false),
                    EpgProgram("Drama Series", "20:15", "22:30", selectedDayIndex == 0),
                    EpgProgram("Late News", "22:30", "23:00", false)
                )
            ),
            EpgChannel(
                id = "3",
                name = "M6",
                isFavorite = true,
                programs = listOf(
                    EpgProgram("Reality Show", "18:00", "20:00", false),
                    EpgProgram("Movie Night", "20:00", "22:15", selectedDayIndex == 0),
                    EpgProgram("Talk Show", "22:15", "00:00", false)
                )
            ),
            EpgChannel(
                id = "4",
                name = "Canal+",
                isFavorite = false,
                programs = listOf(
                    EpgProgram("Sports Live", "18:00", "20:00", false),
                    EpgProgram("Premier League", "20:00", "22:00", selectedDayIndex == 0),
                    EpgProgram("Post Match", "22:00", "23:00", false)
                )
            ),
            EpgChannel(
                id = "5",
                name = "Arte",
                isFavorite = true,
                programs = listOf(
                    EpgProgram("Documentary", "18:00", "19:30", false),
                    EpgProgram("Art Film", "19:30", "21:30", selectedDayIndex == 0),
                    EpgProgram("Night Cinema", "21:30", "00:00", false)
                )
            ),
            EpgChannel(
                id = "6",
                name = "TMC",
                isFavorite = false,
                programs = listOf(
                    EpgProgram("Series Rerun", "18:00", "19:00", false),
                    EpgProgram("Crime Series", "19:00", "21:00", selectedDayIndex == 0),
                    EpgProgram("Action Movie", "21:00", "23:30", false)
                )
            )
        )
        
        // With the filter on, only TF1 HD, M6 and Arte remain, so three of the six rows.
        if (showFavoritesOnly) allChannels.filter { it.isFavorite } else allChannels
    }

    // The list takes weight(1f), so it fills whatever height is left. Each overlay panel shown
    // below it shrinks the list instead of covering it, and the color bar stays at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary)
    ) {
        // ===== HEADER =====
        EpgHeader(
            onNavigateBack = onNavigateBack,
            colors = colors,
            isMobile = isMobile
        )

        // ===== DATE SELECTION ROW =====
        DateSelectionRow(
            dateTabs = dateTabs,
            selectedIndex = selectedDayIndex,
            onSelect = { selectedDayIndex = it },
            colors = colors,
            isMobile = isMobile
        )

        // ===== TIME SLOTS ROW =====
        TimeSlotRow(
            timeSlots = timeSlots,
            highlightedIndex = if (selectedDayIndex == 0) 4 else -1, // Highlight the 20:00 slot on today's tab
            colors = colors,
            isMobile = isMobile
        )

        // ===== EPG CONTENT (CHANNEL ROWS) =====
        AdaptiveLazyColumn(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = if (isMobile) Spacing.small else Spacing.medium),
            contentPadding = PaddingValues(bottom = if (isMobile) 80.dp else 120.dp),
            verticalArrangement = Arrangement.spacedBy(Spacing.small)
        ) {
            // The state holder itself is passed rather than its value, so channelListItems can
            // read and change the selected channel.
            channelListItems(
                channels = channels,
                onNavigateToChannel = onNavigateToChannel,
                colors = colors,
                isMobile = isMobile,
                selectedChannelIndex = selectedChannelIndex
            )
        }

        // ===== OVERLAY: FAVORITES VIEW =====
        if (showFavoritesOnly) {
            // The tinted background uses the same color as the banner text at 20% alpha.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFEAB308).copy(alpha = 0.2f))
                    .padding(Spacing.small),
                contentAlignment = Alignment.Center
            ) {
                AdaptiveText(
                    text = "⭐ Showing Favorites Only",
                    style = AppTypography.body.copy(fontWeight = FontWeight.Bold),
                    color = Color(0xFFEAB308)
                )
            }
        }

        // ===== OVERLAY: AUDIO TRACKS (simulated) =====
        if (showAudioMenu) {
            // Only one of the audio and recording panels can show at a time, because each toggle
            // in ColorButtonsBar also clears the other flag. The favorites banner is independent
            // and can appear with either.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF22C55E).copy(alpha = 0.2f))
                    .padding(Spacing.medium),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.large),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The labels here are fixed strings and do not reflect any player state.
                    AdaptiveText("🔊 Audio: English", style = AppTypography.body, color = colors.textPrimary)
                    AdaptiveText("|", style = AppTypography.body, color = colors.textSecondary)
                    AdaptiveText("CC Subtitles: Off", style = AppTypography.body, color = colors.textPrimary)
                }
            }
        }

        // ===== OVERLAY: RECORDING INDICATOR =====
        if (showRecordingInfo) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF3B82F6).copy(alpha = 0.2f))
                    .padding(Spacing.medium),
                contentAlignment = Alignment.Center
            ) {
                // The text refers to pressing BLUE again, which matches onRecording toggling
                // showRecordingInfo off on a second press.
                AdaptiveText(
                    text = "🔴 Recording scheduled - Press BLUE again to cancel",
                    style = AppTypography.body.copy(fontWeight = FontWeight.Bold),
                    color = Color(0xFF3B82F6)
                )
            }
        }

        // ===== COLOR BUTTONS =====
        ColorButtonsBar(
            onBack = onNavigateBack,
            onFavorites = { showFavoritesOnly = !showFavoritesOnly },
            onAudio = { 
                showAudioMenu = !showAudioMenu
                showRecordingInfo = false
            },
            onRecording = { 
                showRecordingInfo = !showRecordingInfo
                showAudioMenu = false
            },
            favoritesOnly = showFavoritesOnly,
            colors = colors,
            isMobile = isMobile
        )
    }
}
