/*
 * Builds a programme-guide screen in Compose: a header with a live clock, a row of seven day tabs,
 * a fixed row of evening time labels, a lazy list of channel rows and a bar of four colour-coded
 * buttons. EpgScreen owns all the state (selected channel index, selected day, a favourites filter
 * and two banner toggles) and passes values and callbacks down to the private composables that
 * draw each part. Channels come from the live-TV view model once its channel state succeeds.
 * Programmes are requested for the selected channel and day and cached in a map that is replaced
 * whenever the day changes. The selected channel row expands into a focusable programme strip that
 * moves the selection with Up/Down and opens the channel player on Enter or a second tap.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext
import com.obbedex.smartgoiptv.data.local.FavoritesManager
import com.obbedex.smartgoiptv.ui.viewmodels.ChannelsState
import com.obbedex.smartgoiptv.ui.viewmodels.EPGState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.SmartGoIconButton
import com.obbedex.smartgoiptv.ui.components.SmartGoLogo
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyColumn
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

/**
 * Screen entry point. It reads theme and device class from composition locals, keeps all screen
 * state, and wires the colour buttons' callbacks to that state. The red button and the header's
 * back arrow both call onNavigateToBack, while onNavigateToChannelPlayer receives a channel's id
 * string from a row.
 */
@Composable
fun EpgScreen(
    onNavigateToBack: () -> Unit,
    onNavigateToChannelPlayer: (channelId: String) -> Unit
) {
    val strings = localStrings.current
    // The context is needed here only to reach the favourites store below.
    val context = LocalContext.current
    // isMobile switches every child between the compact and the TV layout; it is read once here
    // and passed down as a plain parameter.
    val isMobile = DeviceConfig.isMobile()
    val spacing = AdaptiveSpacing.screenPadding()
    val colors = SmartGoThemeColors.colors
    
    // State
    var selectedChannelIndex = remember { mutableIntStateOf(0) }
    // selectedDayIndex indexes dateTabs, so it stays in 0..6. Unlike it, selectedChannelIndex
    // above is kept as the MutableIntState object itself, not delegated, so the lazy-list helper
    // can read and write the same state.
    var selectedDayIndex by remember { mutableIntStateOf(0) } // 0 = Today, 1 = Tomorrow, etc.
    // When true, the channel list keeps only favourites and both the yellow banner and the yellow
    // button show as active.
    var showFavoritesOnly by remember { mutableStateOf(false) }
    // The audio and recording banners are toggled by the green and blue buttons, and each of those
    // presses switches the other banner off, so at most one of the two shows at a time.
    var showAudioMenu by remember { mutableStateOf(false) }
    var showRecordingInfo by remember { mutableStateOf(false) }
    
    // Generate date tabs
    val dateTabs = remember {
        // Remembered without a key, so the tabs keep the date of first composition for as long as
        // this screen stays composed.
        val today = LocalDate.now()
        // Both formatters use the default locale, so weekday abbreviations follow the device
        // language, and "dd" gives a zero-padded day such as 07.
        val dayFormatter = DateTimeFormatter.ofPattern("EEE")
        val dateFormatter = DateTimeFormatter.ofPattern("dd")
        (0..6).map { offset ->
            val date = today.plusDays(offset.toLong())
            // Offsets 0 and 1 get fixed English words; offsets 2..6 get the weekday abbreviation,
            // so a Monday becomes "Mon" in an English locale.
            val label = when (offset) {
                0 -> "Today"
                1 -> "Tomorrow"
                else -> date.format(dayFormatter)
            }
            // Each tab keeps its LocalDate, which later becomes the date string sent with every
            // programme request for that day.
            EpgDateTab(
                label = label,
                dayNumber = date.format(dateFormatter),
                date = date
            )
        }
    }
    
    // Time slots
    val timeSlots = remember {
        // Twelve fixed half-hour labels from 18:00 to 23:30; they are not derived from the
        // programme data or the clock, and index 4 is 20:00.
        listOf("18:00", "18:30", "19:00", "19:30", "20:00", "20:30", "21:00", "21:30", "22:00", "22:30", "23:00", "23:30")
    }
    
    // Channels of the guide from the view model; each channel's programmes load from loadEPG
    // when its row is selected, and are kept per channel for the selected day.
    val viewModel = rememberLiveTvViewModel()
    // Remembered so the favourites lookup is fetched once while this screen stays composed, not on
    // every recomposition.
    val favorites = remember { FavoritesManager.getInstance(context) }
    // Keyed on the view model, so the channel load starts when the screen first composes and again
    // only if a different view model instance is returned.
    LaunchedEffect(viewModel) { viewModel.loadChannels() }
    // Keyed on selectedDayIndex: picking another day remembers a fresh empty map, so programmes
    // cached for the previous day are gone. Each channel then shows none until its own request for
    // the new day succeeds. Entries are keyed by the channel id string.
    val programsByChannel = remember(selectedDayIndex) { mutableStateMapOf<String, List<EpgProgram>>() }
    // Until channelsState is Success, that is while loading or after an error, the guide has no
    // channels and renders an empty list.
    val liveChannels = (viewModel.channelsState as? ChannelsState.Success)?.channels.orEmpty()
    // With the filter on, only the channels of the user's favourites remain.
    val channels = liveChannels
        .filter { !showFavoritesOnly || favorites.isFavorite(it.id) }
        .map { EpgChannel(it.id.toString(), it.name, favorites.isFavorite(it.id), programsByChannel[it.id.toString()].orEmpty()) }
    // getOrNull yields null when the stored index is past the end, for example after the
    // favourites filter shortens the list, and then no request is made.
    val selectedId = channels.getOrNull(selectedChannelIndex.intValue)?.id
    // Keyed on channel id and day. Changing either cancels this coroutine's wait and starts a new
    // request, so a result is stored only under the id the coroutine was started with.
    LaunchedEffect(selectedId, selectedDayIndex) {
        // No channel at the selected index means there is nothing to load.
        val id = selectedId ?: return@LaunchedEffect
        // The id string is parsed back to Int, and the date goes out in LocalDate's ISO yyyy-MM-dd
        // form.
        viewModel.loadEPG(id.toInt(), dateTabs[selectedDayIndex].date.toString())
        // loadEPG sets Loading at once; the next other state is this request's answer.
        val result = snapshotFlow { viewModel.epgState }.first { it !is EPGState.Loading }
        // Only a Success is stored, and programmes whose conversion returns null are dropped by
        // mapNotNull. Any other outcome leaves the map entry unchanged.
        if (result is EPGState.Success) programsByChannel[id] = result.programs.mapNotNull { it.toEpgProgram() }
    }

    // Children stack top to bottom. Only the channel list is weighted, so the header, tab rows,
    // banners and button bar take their natural heights and the list gets the rest.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary)
    ) {
        // ===== HEADER =====
        EpgHeader(
            onBackClick = onNavigateToBack,
            colors = colors,
            isMobile = isMobile
        )

        // ===== DATE SELECTION ROW =====
        DateSelectionRow(
            dateTabs = dateTabs,
            selectedIndex = selectedDayIndex,
            onDateSelected = { selectedDayIndex = it },
            colors = colors,
            isMobile = isMobile
        )

        // ===== TIME SLOTS ROW =====
        TimeSlotRow(
            timeSlots = timeSlots,
            currentTimeIndex = if (selectedDayIndex == 0) 4 else -1, // Highlight the 20:00 slot on today's tab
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
            // Rows are emitted through an extension on the lazy scope rather than a composable.
            // They share selectedChannelIndex by reference, so a tap or Up/Down inside a row
            // changes the screen's selection.
            epgChannelItems(
                channels = channels,
                onNavigateToChannel = onNavigateToChannelPlayer,
                colors = colors,
                isMobile = isMobile,
                selectedChannelIndex = selectedChannelIndex
            )
        }

        // ===== OVERLAY: FAVORITES VIEW =====
        if (showFavoritesOnly) {
            // The banners sit in the same column below the list, not on top of it, so showing one
            // takes height away from the weighted list.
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
            // Shows fixed text only; no track data is read here.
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
                    AdaptiveText("🔊 Audio: English", style = AppTypography.body, color = colors.textPrimary)
                    AdaptiveText("|", style = AppTypography.body, color = colors.textSecondary)
                    AdaptiveText("CC Subtitles: Off", style = AppTypography.body, color = colors.textPrimary)
                }
            }
        }

        // ===== OVERLAY: RECORDING INDICATOR =====
        if (showRecordingInfo) {
            // Appears on the first blue press and hides on the next, which is the second press its
            // text refers to.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF3B82F6).copy(alpha = 0.2f))
                    .padding(Spacing.medium),
                contentAlignment = Alignment.Center
            ) {
                AdaptiveText(
                    text = "🔴 Recording scheduled - Press BLUE again to cancel",
                    style = AppTypography.body.copy(fontWeight = FontWeight.Bold),
                    color = Color(0xFF3B82F6)
                )
            }
        }

        // ===== COLOR BUTTONS =====
        ColorButtonsBar(
            onRedPress = onNavigateToBack,
            onYellowPress = { showFavoritesOnly = !showFavoritesOnly },
            onGreenPress = { 
                showAudioMenu = !showAudioMenu
                showRecordingInfo = false
            },
            onBluePress = { 
                showRecordingInfo = !showRecordingInfo
                showAudioMenu = false
            },
            showFavoritesActive = showFavoritesOnly,
            colors = colors,
            isMobile = isMobile
        )
    }
}

// ---- Channel Row ----

private fun LazyListScope.epgChannelItems(
    channels: List<EpgChannel>,
    onNavigateToChannel: (String) -> Unit,
    colors: SmartGoColorScheme,
    isMobile: Boolean,
    selectedChannelIndex: MutableIntState
) {
    // Adds one lazy item per channel, keyed by channel id, so a row keeps its remembered state
    // while the list is filtered or reloaded. Ids must therefore be unique in the list. Each row
    // compares its index with the shared selectedChannelIndex. The selected row draws a scrolling
    // programme strip that owns focus and key handling. Every other row draws a compact preview of
    // at most five programmes.
    items(
        count = channels.size,
        key = { index -> channels[index].id }
    ) { index ->
        val id = channels[index].id
        val number = channels[index].id
        val name = channels[index].name
        val programs = channels[index].programs
        // Selection is by list position, not by id, so filtering the list can leave the same index
        // pointing at a different channel.
        val isSelected = index == selectedChannelIndex.intValue
        val showExpanded = isSelected
        // Remembered per item so the focus state survives recomposition. The clickable below
        // reports focus into it, and isFocused only changes how a row that is not selected is
        // tinted.
        val interactionSource = remember { MutableInteractionSource() }
        val isFocused by interactionSource.collectIsFocusedAsState()
        // Selected wins over focused, so a row that is both gets the stronger 0.15 tint.
        val rowBg = when {
            isSelected -> colors.brandPrimary.copy(alpha = 0.15f)
            isFocused -> colors.brandPrimary.copy(alpha = 0.08f)
            else -> colors.backgroundElevated
        }
        // The selected row gets a full 1 dp brand border, and a focused row gets a 0.5 dp border
        // at 40% opacity.
        val rowBorder = when {
            isSelected -> Modifier.border(1.dp, colors.brandPrimary, RoundedCornerShape(6.dp))
            isFocused -> Modifier.border(0.5.dp, colors.brandPrimary.copy(alpha = 0.4f), RoundedCornerShape(6.dp))
            else -> Modifier
        }

        // Channel row — number, logo and name, followed by its programs
        val channelFocusRequester = remember { FocusRequester() }
        // channelFocusRequester is remembered per item but attached only when the row is expanded,
        // where the strip requests focus with it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                // A tap selects the row (its programmes load), and a tap on the selected row opens
                // the channel. The selected row itself takes no focus, so the D-pad lands on its
                // programme strip, where Up/Down and OK are handled.
                .focusProperties { canFocus = !isSelected }
                .clickable(interactionSource = interactionSource, indication = null) {
                    // Two taps open a channel. The first makes this row selected, and the second,
                    // now on the selected row, calls onNavigateToChannel with its id.
                    if (isSelected) onNavigateToChannel(id) else selectedChannelIndex.intValue = index
                }
                .then(rowBorder)
                .background(rowBg, RoundedCornerShape(6.dp))
                .padding(Spacing.small),
            verticalAlignment = Alignment.Top
        ) {
            // Channel info
            Row(
                modifier = Modifier.width(if (isMobile) 80.dp else 120.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Spacing.small)
            ) {
                // The number is the channel's id, not the row's list position.
                AdaptiveText(
                    text = "$number",
                    style = AppTypography.caption,
                    color = colors.textMuted
                )
                // Mini channel logo — first letter badge
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .background(colors.brandPrimary.copy(alpha = 0.2f), RoundedCornerShape(4.dp))
                        .border(0.5.dp, colors.brandPrimary.copy(alpha = 0.6f), RoundedCornerShape(4.dp))
                        .onKeyEvent { event ->
                            if (event.type == KeyEventType.KeyDown && event.key == Key.Enter) {
                                // Enter's KeyDown on the badge opens the channel and is consumed;
                                // every other event returns false and continues to the parent.
                                onNavigateToChannel(id)
                                true
                            } else {
                                false
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The badge shows the name's first character, or nothing when the name is empty.
                    AdaptiveText(
                        text = name.take(1).uppercase(),
                        style = AppTypography.caption,
                        color = colors.brandPrimary
                    )
                }
                // The name shares the 80 or 120 dp info column with the number and badge, so a
                // long name ends in an ellipsis on one line.
                AdaptiveText(
                    text = name,
                    style = AppTypography.caption,
                    color = colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }

            // Programs — shown with text and duration wrapping
            if (showExpanded) {
                // Only the expanded row is a horizontally scrolling list. Its programs are laid
                // out lazily at a fixed 90 dp width each. On TV it takes focus as it appears, so
                // focus follows the selection that Up/Down move.
                if (!isMobile) LaunchedEffect(Unit) { channelFocusRequester.requestFocus() }
                // focusRequester sits before focusable so requestFocus reaches this strip's own
                // focus target. onKeyEvent also sits outside that target, so key presses arrive
                // while the strip is focused.
                LazyRow(
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(channelFocusRequester)
                        .onKeyEvent { event ->
                            if (event.type == KeyEventType.KeyDown) {
                                // Only KeyDown is handled, so each press moves the selection by
                                // exactly one row. KeyUp and other keys pass through, except
                                // Enter's KeyUp: the row's clickable would open the channel again.
                                when (event.key) {
                                    // Returns true even on the last row, so Down is consumed there
                                    // and focus does not move out of the strip. With 10 channels
                                    // and index 9, the index stays 9.
                                    Key.DirectionDown -> {
                                        if (selectedChannelIndex.intValue < channels.lastIndex) {
                                            selectedChannelIndex.intValue++
                                        }
                                        true
                                    }
                                    // Up at index 0 is likewise consumed without change. Each
                                    // change of the index swaps which row is expanded, and on TV
                                    // the new row's strip requests focus as it composes.
                                    Key.DirectionUp -> {
                                        if (selectedChannelIndex.intValue > 0) {
                                            selectedChannelIndex.intValue--
                                        }
                                        true
                                    }
                                    // Play channel — live TV
                                    Key.Enter -> {
                                        onNavigateToChannel(id)
                                        true
                                    }
                                    else -> false
                                }
                            } else event.key == Key.Enter
                        }
                        .focusable(),
                    horizontalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    // Programmes are keyed by start time, so each start must be unique within one
                    // channel's list.
                    items(
                        count = programs.size,
                        key = { programIndex -> programs[programIndex].startEpoch }
                    ) { programIndex ->
                        val program = programs[programIndex]
                        // Every programme gets a fixed 90 dp cell, whatever its length; the
                        // duration appears only as text.
                        Column(
                            modifier = Modifier
                                .width(90.dp)
                                .background(Color(0xFF0A4A6E), RoundedCornerShape(4.dp))
                                .padding(4.dp),
                            verticalArrangement = Arrangement.Center
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                AdaptiveText(
                                    text = program.timeRange,
                                    style = AppTypography.caption,
                                    color = Color(0xFF67E8F9)
                                )
                                // Epochs are milliseconds, so integer division by 60 000 gives
                                // whole minutes, rounded down. For example, 20:00 to 21:45 is 6
                                // 300 000 ms, which is 105 minutes and shows as 1h45m. Likewise,
                                // 45 minutes shows as 45m and 120 as 2h0m.
                                val durationMin = ((program.endEpoch - program.startEpoch) / 60_000).toInt()
                                // A span of zero minutes or less, meaning an end not after the
                                // start or a span under one minute such as 30 s, shows no
                                // duration.
                                if (durationMin > 0) {
                                    AdaptiveText(
                                        text = if (durationMin >= 60) "${durationMin / 60}h${durationMin % 60}m" else "${durationMin}m",
                                        style = AppTypography.caption,
                                        color = Color(0xFF67E8F9)
                                    )
                                }
                            }
                            // The title wraps to at most two lines in the narrow cell.
                            AdaptiveText(
                                text = program.title,
                                style = AppTypography.caption,
                                color = Color.White,
                                maxLines = 2
                            )
                        }
                    }
                }
            } else {
                // Collapsed preview: a fixed 36 dp strip with no scrolling.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .height(36.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                // At most five programmes are shown, each weighted 1f, so they split the strip's
                // width equally regardless of duration. An empty programme list leaves the strip
                // blank.
                for (program in programs.take(5)) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .background(Color(0xFF0A4A6E), RoundedCornerShape(4.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        // Collapsed cells show only the time range on one line; titles appear only
                        // in the expanded strip.
                        AdaptiveText(
                            text = program.timeRange,
                            style = AppTypography.caption,
                            color = Color(0xFF67E8F9),
                            maxLines = 1
                        )
                    }
                }
                // The remaining programmes are summarised in a fixed 30 dp cell. For example, 8
                // programmes show five time cells plus "+3", and with exactly 5 there is no
                // counter.
                if (programs.size > 5) {
                        Box(
                            modifier = Modifier
                                .width(30.dp)
                                .fillMaxHeight()
                                .background(Color(0xFF0A4A6E), RoundedCornerShape(4.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            AdaptiveText(
                                text = "+${programs.size - 5}",
                                style = AppTypography.caption,
                                color = Color(0xFF67E8F9)
                            )
                        }
                    }
                }
            }
        }
    }
}

// ---- Header ----

@Composable
private fun EpgHeader(
    onBackClick: () -> Unit,
    colors: SmartGoColorScheme,
    isMobile: Boolean = false
) {
    // Header row: the back control and, on TV, the logo at the left, the localised guide title in
    // the middle and a clock at the right, spread apart by SpaceBetween.
    val strings = LocalStrings.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.backgroundSurface)
            .padding(
                horizontal = if (isMobile) Spacing.small else Spacing.large,
                vertical = if (isMobile) Spacing.small else Spacing.medium
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Left side: back button + logo
        Row(
            horizontalArrangement = Arrangement.spacedBy(if (isMobile) Spacing.small else Spacing.medium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Calls onBackClick, which EpgScreen wires to the same callback as the red button.
            SmartGoIconButton(
                onClick = onBackClick
            ) {
                AdaptiveText(
                    text = "←",
                    style = AppTypography.body.copy(fontSize = if (isMobile) 14.sp else 18.sp),
                    color = colors.textPrimary
                )
            }
            // The logo is dropped on mobile, leaving the back arrow alone on the left.
            if (!isMobile) {
                SmartGoLogo()
            }
        }

        AdaptiveText(
            text = strings.epgGuide,
            style = if (isMobile) AppTypography.title else AppTypography.headline,
            color = colors.textPrimary
        )

        // The current time, read again every second as home's header does.
        var now by remember { mutableStateOf(formatTime(System.currentTimeMillis())) }
        // Ticks once a second while the header is composed, and the effect is cancelled when the
        // header leaves. The string holds only hours and minutes, and mutableStateOf's default
        // policy treats an equal string as no change. So the text recomposes about once a minute,
        // at most a second late.
        LaunchedEffect(Unit) { while (true) { now = formatTime(System.currentTimeMillis()); delay(1000) } }
        AdaptiveText(
            text = now,
            style = if (isMobile) AppTypography.caption.copy(fontWeight = FontWeight.Bold) else AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold),
            color = colors.textPrimary
        )
    }
}

/**
 * Draws the time-label header: a fixed channels caption cell, then a horizontally scrolling row of
 * slot labels, with the slot at currentTimeIndex tinted and bold. An index outside the list, such
 * as the -1 passed for days other than today, highlights nothing.
 */
@Composable
private fun TimeSlotRow(
    timeSlots: List<String>,
    currentTimeIndex: Int,
    colors: SmartGoColorScheme,
    isMobile: Boolean = false
) {
    val strings = localStrings.current
    // The caption cell is 80 or 160 dp and each slot is 60 or 120 dp. On TV the 12 slots span 1
    // 440 dp, so they fit only on a wide enough screen and otherwise scroll.
    val channelColumnWidth = if (isMobile) 80.dp else 160.dp
    val timeSlotWidth = if (isMobile) 60.dp else 120.dp

    // Always use horizontal scroll - time slots remain on one line
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.backgroundElevated)
            .padding(vertical = Spacing.small),
        verticalAlignment = Alignment.Top
    ) {
        // Channel column header
        Box(
            modifier = Modifier
                .width(channelColumnWidth)
                .padding(start = if (isMobile) Spacing.small else Spacing.medium),
            contentAlignment = Alignment.TopStart
        ) {
            AdaptiveText(
                text = strings.channels,
                style = AppTypography.caption.copy(
                    fontSize = if (isMobile) 10.sp else 12.sp,
                    fontWeight = FontWeight.Bold
                ),
                color = colors.textSecondary
            )
        }

        // Time slots - horizontally scrollable (always enabled)
        // remember with stable key to avoid recreating LazyListScope lambda on every recomposition
        val timeSlotContent: LazyListScope.() -> Unit = remember(
            timeSlots, timeSlotWidth, isMobile, currentTimeIndex, colors
        ) {
            {
                // Items are unkeyed, so slots are identified by position.
                items(timeSlots.size) { index ->
                    val isCurrentTime = index == currentTimeIndex
                    Box(
                        modifier = Modifier
                            .width(timeSlotWidth)
                            .background(
                                if (isCurrentTime) colors.brandPrimary.copy(alpha = 0.2f) else Color.Transparent
                            )
                            .padding(horizontal = if (isMobile) 2.dp else 4.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        AdaptiveText(
                            text = timeSlots[index],
                            style = AppTypography.caption.copy(
                                fontSize = if (isMobile) 9.sp else 11.sp,
                                fontWeight = if (isCurrentTime) FontWeight.Bold else FontWeight.Normal
                            ),
                            color = if (isCurrentTime) colors.brandPrimary else colors.textSecondary
                        )
                    }
                }
            }
        }
        // The remembered lambda is passed as content and is rebuilt only when one of its five keys
        // changes.
        AdaptiveLazyRow(
            contentPadding = PaddingValues(end = if (isMobile) Spacing.small else Spacing.medium),
            horizontalArrangement = Arrangement.spacedBy(0.dp),
            content = timeSlotContent
        )
    }
}

// Draws one channel's row: the channel's logo and name, then a lazy strip of its programs.
@Composable
internal fun EpgChannelRow(
    channel: EpgChannel,
    isSelected: Boolean,
    onChannelClick: () -> Unit,
    colors: SmartGoColorScheme,
    isMobile: Boolean = false
) {
    // Sizes switch between mobile and TV: a 80/160 dp info column, a 70/100 dp row height and a
    // 32/48 dp logo square.
    val channelWidth = if (isMobile) 80.dp else 160.dp
    val rowHeight = if (isMobile) 70.dp else 100.dp
    val logoSize = if (isMobile) 32.dp else 48.dp
    
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(rowHeight),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Channel Info
        AdaptiveSurface(
            onClick = onChannelClick,
            modifier = Modifier
                .width(channelWidth)
                .fillMaxHeight(),
            shape = RoundedCornerShape(if (isMobile) 8.dp else 12.dp),
            if (isSelected) colors.brandPrimary.copy(alpha = 0.2f) else colors.backgroundElevated,
            colors.brandPrimary.copy(alpha = 0.3f),
            colors.brandPrimary,
            2.dp
        ) {
            // On mobile the logo box and name stack in a column; on TV they sit side by side, with
            // an extra channel line under the name.
            if (isMobile) {
                Column(
                    modifier = Modifier.fillMaxSize().padding(Spacing.xSmall),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(
                        modifier = Modifier
                            .size(logoSize)
                            .clip(RoundedCornerShape(6.dp))
                            .background(colors.backgroundPrimary),
                        contentAlignment = Alignment.Center
                    ) {
                        // The logo square shows the channel id as text, not an image.
                        AdaptiveText(
                            text = channel.id,
                            style = AppTypography.caption.copy(fontWeight = FontWeight.Bold),
                            color = colors.textPrimary
                        )
                    }
                    AdaptiveText(
                        text = channel.name,
                        style = AppTypography.caption.copy(fontSize = 9.sp, fontWeight = FontWeight.Bold),
                        color = colors.textPrimary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            } else {
                Row(
                    modifier = Modifier.fillMaxSize().padding(Spacing.small),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Spacing.small)
                ) {
                    Box(
                        modifier = Modifier
                            .size(logoSize)
                            .clip(RoundedCornerShape(8.dp))
                            .background(colors.backgroundPrimary),
                        contentAlignment = Alignment.Center
                    ) {
                        AdaptiveText(
                            text = channel.id,
                            style = AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold),
                            color = colors.textPrimary
                        )
                    }
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        AdaptiveText(
                            text = channel.name,
                            style = AppTypography.body.copy(fontWeight = FontWeight.Bold),
                            color = colors.textPrimary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // A TV-only second line repeats the id after "Ch".
                        AdaptiveText(
                            text = "Ch ${channel.id}",
                            style = AppTypography.caption,
                            color = colors.textSecondary
                        )
                    }
                }
            }
        }
        
        Spacer(modifier = Modifier.width(Spacing.small))
        
        // Programs Lane
        AdaptiveLazyRow(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(if (isMobile) 2.dp else 4.dp)
        ) {
            // Unkeyed items; each card's width follows its programme's length.
            items(channel.programs.size) { index ->
                val program = channel.programs[index]
                // A programme is live when now falls in [start, end), so one ending exactly now is
                // not live. The check runs when the card composes, so it reflects the time of the
                // last composition.
                val isNowPlaying = program.startEpoch <= System.currentTimeMillis() && program.endEpoch > System.currentTimeMillis()
                val duration = program.endEpoch - program.startEpoch
                // Duration as a fraction of one day (86 400 000 ms), capped at half a day.
                val widthPercent = (duration.toFloat() / (24 * 60 * 60 * 1000)).coerceAtMost(0.5f)
                // Width is the base plus the fraction times the span. On TV a 60-minute programme
                // gives 3 600 000 / 86 400 000 ≈ 0.0417, so 200 + 0.0417 × 600 = 225 dp, and on
                // mobile 120 + 12.5 = 132.5 dp. Anything of 12 hours or more is capped at 200 +
                // 300 = 500 dp on TV.
                val cardWidth = (if (isMobile) 120.dp else 200.dp) + (widthPercent * (if (isMobile) 300.dp else 600.dp))
                
                Box(
                    modifier = Modifier
                        .width(cardWidth)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(if (isMobile) 6.dp else 8.dp))
                        .background(
                            if (isNowPlaying) colors.brandPrimary.copy(alpha = 0.3f) else colors.backgroundElevated.copy(alpha = 0.5f)
                        )
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(if (isMobile) 4.dp else Spacing.xSmall),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The title may take two lines on TV and one on mobile; SpaceBetween
                        // pushes the time range to the card's bottom.
                        AdaptiveText(
                            text = program.title,
                            style = (if (isMobile) AppTypography.caption else AppTypography.subHeadline).copy(fontWeight = FontWeight.Bold),
                            color = colors.textPrimary,
                            maxLines = if (isMobile) 1 else 2,
                            overflow = TextOverflow.Ellipsis
                        )
                        // Times come from formatTime, so they are shown as HH:mm in the device's
                        // default time zone.
                        AdaptiveText(
                            text = "${formatTime(program.startEpoch)} - ${formatTime(program.endEpoch)}",
                            style = AppTypography.caption.copy(fontSize = if (isMobile) 8.sp else 11.sp),
                            color = colors.textSecondary
                        )
                    }
                }
            }
        }
    }
}

/**
 * Formats epoch milliseconds as 24-hour HH:mm in the default locale and time zone. Each call
 * builds its own SimpleDateFormat, so no formatter instance is shared between callers such as the
 * header clock and the programme cards.
 */
private fun formatTime(timestamp: Long): String {
    val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
    return sdf.format(Date(timestamp))
}

/**
 * Draws a single programme card of fixed width (100 or 180 dp) that fills the available height: an
 * optional live marker, the start and end strings, then the title. Its click handler does nothing.
 * The programme's live flag drives both the tinted container and the marker.
 */
@Composable
private fun EpgProgramCard(
    program: EpgProgram,
    colors: SmartGoColorScheme,
    isMobile: Boolean = false
) {
    val strings = LocalStrings.current
    val cardWidth = if (isMobile) 100.dp else 180.dp
    val cardRadius = if (isMobile) 6.dp else 8.dp
    val cardShape = RoundedCornerShape(cardRadius)
    AdaptiveSurface(
        onClick = {},
        modifier = Modifier
            .width(cardWidth)
            .fillMaxHeight(),
        shape = cardShape,
        containerColor = if (program.isLive) colors.brandPrimary.copy(alpha = 0.2f) else colors.backgroundSurface,
        focusedBorderColor = colors.brandPrimary,
        focusedBorderWidth = 2.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(if (isMobile) Spacing.xSmall else Spacing.small),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The dot and the localised live label appear only for a live programme; otherwise the
            // time line is the first row.
            if (program.isLive) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(if (isMobile) 2.dp else 4.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .size(if (isMobile) 4.dp else 6.dp)
                            .clip(CircleShape)
                            .background(colors.brandPrimary)
                    )
                    AdaptiveText(
                        text = strings.live,
                        style = AppTypography.caption.copy(fontSize = if (isMobile) 8.sp else 10.sp, fontWeight = FontWeight.Bold),
                        color = colors.brandPrimary
                    )
                }
            }

            // Uses the programme's own start and end strings rather than formatting epochs.
            AdaptiveText(
                text = "${program.startTime} - ${program.endTime}",
                style = AppTypography.caption.copy(fontSize = if (isMobile) 8.sp else 12.sp),
                color = colors.textSecondary
            )

            Spacer(modifier = Modifier.height(if (isMobile) 2.dp else 4.dp))

            AdaptiveText(
                text = program.title,
                style = if (isMobile) AppTypography.caption.copy(fontSize = 9.sp, fontWeight = FontWeight.SemiBold) else AppTypography.body.copy(fontWeight = FontWeight.SemiBold),
                color = colors.textPrimary,
                maxLines = if (isMobile) 1 else 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Draws the day tabs as a scrolling row of filter chips. The chip whose index equals selectedIndex
 * is filled with the brand colour. A tap reports the chip's index through onDateSelected, which in
 * EpgScreen becomes the new selectedDayIndex.
 */
@Composable
private fun DateSelectionRow(
    dateTabs: List<EpgDateTab>,
    selectedIndex: Int,
    onDateSelected: (Int) -> Unit,
    colors: SmartGoColorScheme,
    isMobile: Boolean = false,
) {
    AdaptiveLazyRow(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(colors.backgroundElevated)
                .padding(vertical = Spacing.small),
        horizontalArrangement = Arrangement.spacedBy(if (isMobile) Spacing.xSmall else Spacing.small),
        contentPadding = PaddingValues(horizontal = if (isMobile) Spacing.small else Spacing.medium),
    ) {
        // Unkeyed items; the index passed back is the position in dateTabs.
        items(dateTabs.size) { index ->
            val tab = dateTabs[index]
            val isSelected = index == selectedIndex

            FilterChip(
                selected = isSelected,
                onClick = { onDateSelected(index) },
                label = {
                    Text(
                        text =
                            if (isMobile) {
                                // take(3) cuts the label to three characters, so "Today" becomes
                                // "Tod" and "Tomorrow" becomes "Tom", while a three-letter weekday
                                // stays whole.
                                tab.label.take(3) // Shortened label for mobile
                            } else {
                                // On TV the words come from the tab's isToday and isTomorrow
                                // flags; any other tab shows its label as built.
                                if (tab.isToday) "Today" else if (tab.isTomorrow) "Tomorrow" else tab.label
                            },
                        color = if (isSelected) colors.textPrimary else colors.textSecondary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                },
                colors =
                    FilterChipDefaults.filterChipColors(
                        containerColor = colors.backgroundElevated,
                        selectedContainerColor = colors.brandPrimary,
                        labelColor = colors.textSecondary,
                        selectedLabelColor = colors.textPrimary,
                    ),
            )
        }
    }
}

/**
 * Lays out the four colour buttons centred in one row with equal spacers, in red, yellow, green,
 * blue order. Only the yellow button gets an active state, from showFavoritesActive; the others
 * always pass false. Mobile uses short symbol labels and TV uses words, with only the favourites
 * word localised.
 */
@Composable
private fun ColorButtonsBar(
    onRedPress: () -> Unit,
    onYellowPress: () -> Unit,
    onGreenPress: () -> Unit,
    onBluePress: () -> Unit,
    showFavoritesActive: Boolean,
    colors: SmartGoColorScheme,
    isMobile: Boolean = false,
) {
    val strings = localStrings.current

    // General IPTV-standard colored button bar
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(colors.backgroundSurface)
                .padding(if (isMobile) Spacing.small else Spacing.medium),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Red: Navigate Back
        FunctionalColorButton(
            color = colors.brandPrimary, // Use brand theme primary
            label = if (isMobile) "←" else "Back",
            onClick = onRedPress,
            isActive = false,
            colors = colors,
            isMobile = isMobile,
        )

        Spacer(modifier = Modifier.width(if (isMobile) Spacing.medium else Spacing.large))

        // Yellow: Favorites
        FunctionalColorButton(
            color = Color(0xFFEAB308),
            label = if (isMobile) "★" else strings.favorites,
            onClick = onYellowPress,
            isActive = showFavoritesActive,
            colors = colors,
            isMobile = isMobile,
        )

        Spacer(modifier = Modifier.width(if (isMobile) Spacing.medium else Spacing.large))

        // Green: Audio/Subtitle
        FunctionalColorButton(
            color = Color(0xFF22C55E),
            label = if (isMobile) "🔊" else "Audio/Sub",
            onClick = onGreenPress,
            isActive = false,
            colors = colors,
            isMobile = isMobile,
        )

        Spacer(modifier = Modifier.width(if (isMobile) Spacing.medium else Spacing.large))

        // Blue: Recording
        FunctionalColorButton(
            color = Color(0xFF3B82F6),
            label = if (isMobile) "●" else "Record",
            onClick = onBluePress,
            isActive = false,
            colors = colors,
            isMobile = isMobile,
        )
    }
}

// A colour-coded button: a tinted, bordered surface holding a colour swatch, which
// shows a check mark while the button is active, and a label.
@Composable
private fun FunctionalColorButton(
    color: Color,
    label: String,
    onClick: () -> Unit,
    isActive: Boolean,
    colors: com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme,
    isMobile: Boolean = false,
) {
    // The swatch is 18 or 24 dp and the corner radius 8 or 12 dp, picked by device class.
    val buttonSize = if (isMobile) 18.dp else 24.dp
    val cornerRadius = if (isMobile) 8.dp else 12.dp

    // While active, the container takes the button colour at 30% opacity. The focused border uses
    // the same colour at 40%, and the surface grows by 5% on focus.
    AdaptiveSurface(
        onClick = onClick,
        shape = RoundedCornerShape(cornerRadius),
        containerColor = if (isActive) color.copy(alpha = 0.3f) else colors.backgroundElevated,
        focusedBorderColor = color.copy(alpha = 0.4f),
        contentColor = color,
        focusedBorderWidth = 2.dp,
        focusScale = 1.05f,
    ) {
        Row(
            modifier =
                Modifier.padding(
                    horizontal = if (isMobile) Spacing.small else Spacing.medium,
                    vertical = Spacing.small
                ),
            horizontalArrangement = Arrangement.spacedBy(if (isMobile) Spacing.xSmall else Spacing.small),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier =
                    Modifier
                        .size(buttonSize)
                        .clip(RoundedCornerShape(if (isMobile) 4.dp else 6.dp))
                        .background(color),
                contentAlignment = Alignment.Center,
            ) {
                // The check mark appears only while active; an inactive swatch is a plain coloured
                // square.
                if (isActive) {
                    AdaptiveText(
                        text = "✓",
                        style =
                            AppTypography.caption.copy(
                                fontSize = if (isMobile) 10.sp else 12.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                        color = Color.White,
                    )
                }
            }
            // While active, the label turns bold and takes the button colour; otherwise it uses
            // normal weight and the theme's primary text colour.
            AdaptiveText(
                text = label,
                style =
                    if (isMobile) {
                        AppTypography.caption.copy(
                            fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal,
                        )
                    } else {
                        AppTypography.body.copy(
                            fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal,
                        )
                    },
                color = if (isActive) color else colors.textPrimary,
            )
        }
    }
}
