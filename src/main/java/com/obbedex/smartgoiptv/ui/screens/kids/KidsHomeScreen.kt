/*
 * Builds the kids-zone home screen: a header showing the screen time left, a profile row, category
 * and per-section channel cards, and a parent settings bar along the bottom. Sections come from
 * the kids API through resetAndLoadSections and loadKidsSections. These write the loading, error
 * and sections states that KidsHomeScreen reads to choose between a loading view, an error view
 * with a retry button, and the scrolling content. A per-minute effect adds to the day's used
 * screen time while a limit is set, and raises a time-up dialog once nothing is left; a parent PIN
 * there takes 30 minutes back off the used count. Back, exit and settings all pass through
 * handleProtectedAction, which holds the action until KidsPinVerificationDialog accepts the stored
 * parent PIN. The other composables are cards, buttons and bars whose sizes switch on an isMobile
 * flag.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.activity.compose.BackHandler
import kotlinx.coroutines.CoroutineScope
import com.obbedex.smartgoiptv.network.NetworkModule
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.obbedex.smartgoiptv.R
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.KidsProfile
import com.obbedex.smartgoiptv.data.KidsProfileManager
import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.network.api.KidsSectionData
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyColumn
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import kotlin.ranges.coerceAtLeast
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Entry composable of the kids zone. It wires the navigation callbacks to the UI: a category card
 * hands its id to onNavigateToContentBrowser, a section item hands "type_id" to
 * onNavigateToPlayer, the add tile opens onNavigateToProfileSetup, and back, exit and settings are
 * gated by the parent PIN before they reach their callbacks. Screen-time counting, profile
 * selection and section loading all live in state remembered here, so they survive recomposition
 * but reset when the screen leaves composition.
 */
@Composable
fun KidsHomeScreen(
    onNavigateBack: () -> Unit,
    onNavigateToCategories: () -> Unit,
    onNavigateToContentBrowser: (String) -> Unit,
    onNavigateToPlayer: (String) -> Unit,
    onNavigateToProfileSetup: () -> Unit,
    onNavigateToSettings: () -> Unit
) {
    // The context is used only to reach the settings and profile manager singletons below.
    val context = LocalContext.current
    // Localised strings; here only the label of the categories action button comes from them, and
    // the other texts are literals.
    val strings = LocalStrings.current
    // remember keeps the same manager across recompositions, so getInstance runs once per time
    // this screen enters composition.
    val settingsManager = remember { AppSettingsManager.getInstance(context) }
    // Read on every recomposition; it is passed down to each card and header, which switch between
    // compact and wide sizes on it.
    val isMobile = DeviceConfig.isMobile()
    // Horizontal padding shared by the error box, the profiles section and every content column,
    // so they stay aligned.
    val spacing = AdaptiveSpacing.screenPadding()
    // Opens the general PIN dialog at the bottom; it is set only by handleProtectedAction when a
    // parent PIN exists.
    var showPinDialog by remember { mutableStateOf(false) }
    // The action waiting for PIN approval. The general dialog runs it and clears it on success,
    // and clears it without running it on dismiss, so a stale action never runs later.
    var pendingAction by remember { mutableStateOf<(() -> Unit)?>(null) }
    // Screen time expired dialog
    var showTimeUpDialog by remember { mutableStateOf(false) }
    // A separate flag from showPinDialog, because this PIN dialog grants extra time instead of
    // running a pending action; both dialogs can be shown independently.
    var showTimeUpPinDialog by remember { mutableStateOf(false) }
    // Bumped with each counted minute; the header reads it, so its time left follows.
    var minutesCounted by remember { mutableIntStateOf(0) }

    // Count screen time once per minute and show the time-up dialog when it runs out
    LaunchedEffect(Unit) {
        // Called once when the effect starts, before the first minute is counted.
        settingsManager.checkAndResetDailyScreenTime()
        // The loop has no exit condition of its own; LaunchedEffect(Unit) cancels the coroutine
        // when the screen leaves composition, and delay is where that cancellation lands.
        while (true) {
            // The first minute is counted only after a full minute on the screen, so leaving
            // within a minute adds nothing.
            delay(60_000L) // tick every minute
            // The limit is read again on each tick, so selecting another profile takes effect from
            // the next minute on.
            val kidsLimit = settingsManager.screenTimeLimit
            // A limit of 0 or less means no limit: no minute is counted and the time-up dialog is
            // never raised.
            if (kidsLimit > 0) {
                // Used minutes grow by one per tick even while the time-up dialog is already
                // showing; setting the flag again below changes nothing.
                settingsManager.screenTimeUsedToday += 1
                // This bump is the only Compose state change on a tick; the header reads it, so
                // the header recomposes and fetches the new remaining time. For example, with a
                // limit of 60 and 59 used, the tick brings used to 60 and the header re-reads the
                // remaining value.
                minutesCounted++
                if (settingsManager.getRemainingScreenTime() <= 0) showTimeUpDialog = true
            }
        }
    }

    // Kids Profile Management
    val profileManager = KidsProfileManager.getInstance(context)
    // The profile list is read from the manager on each recomposition and is passed as-is to the
    // profiles section and to the limit lookup below.
    val profiles = profileManager.profiles
    // Used only to pick the initial selection; later changes to the current profile do not move
    // selectedProfileId.
    val currentProfile = profileManager.currentProfile
    // The initial selection is the current profile, else the first stored profile. remember keeps
    // the choice, and only KidsProfileCards changes it afterwards, so the card highlight and the
    // limit stay in step.
    val selectedProfileId = remember { mutableStateOf(currentProfile?.id ?: profiles.firstOrNull()?.id ?: "") }
    // The selected profile's limit is the one in force, here and in the kids player; set once per
    // selection, before the header reads it.
    remember(selectedProfileId.value) {
        // Keyed on the selected id, this runs once per selection change. If no profile has that
        // id, the previous screenTimeLimit is left as it was. Because it runs during composition,
        // before the header, the header label already uses the new limit.
        profiles.find { it.id == selectedProfileId.value }?.let { settingsManager.screenTimeLimit = it.screenTimeLimit }
    }

    // State for sections data
    val sectionsState = remember { mutableStateOf<List<KidsSectionData>>(emptyList()) }
    // Starts true, so the first frame shows the loading view instead of an empty content list.
    val isLoadingState = remember { mutableStateOf(true) }
    // Holds the failure message; null means no error. The error view shows it and the retry button
    // clears it through resetAndLoadSections.
    val errorState = remember { mutableStateOf<String?>(null) }
    // The three states are kept as MutableState objects so they can be handed to the top-level
    // loader functions; these delegated vars are only how the composable reads them.
    var sections by sectionsState
    var isLoading by isLoadingState
    var error by errorState

    // Coroutine scope for network calls
    val coroutineScope = rememberCoroutineScope()

    // Runs the action directly, or asks for the parent PIN first when one is set
    fun handleProtectedAction(action: () -> Unit) {
        // With no PIN stored, whether null or empty, the action runs at once and no dialog
        // appears.
        if (settingsManager.parentalPin.isNullOrEmpty()) {
            action()
        } else {
            // The action is only stored here; it runs later in the general PIN dialog's
            // onPinVerified.
            pendingAction = action
            // Opens the general PIN dialog; from there, back, exit and settings all end in the
            // same verify or dismiss path.
            showPinDialog = true
        }
    }

    // Back button / back gesture is PIN-protected
    BackHandler { handleProtectedAction(onNavigateBack) }

    // Load kids content at startup
    LaunchedEffect(Unit) { resetAndLoadSections(coroutineScope, isLoadingState, errorState, sectionsState) }

    // Categories from API or fallback
    val categories = if (!isLoading && error == null) {
        // Each API section becomes one category. Its numeric id becomes text for
        // onNavigateToContentBrowser, and parseColor maps bad colour strings to purple instead of
        // throwing.
        sections.map { section ->
            KidsCategory(
                id = section.id.toString(),
                name = section.name,
                emoji = section.emoji,
                color = parseColor(section.color)
            )
        }
    } else {
        // While loading, or after an error, four fixed categories take the place of the API ones.
        listOf(
            KidsCategory("cartoons", "Cartoons", "🎬", KidsColors.purple),
            KidsCategory("movies", "Movies", "🎥", KidsColors.pink),
            KidsCategory("learning", "Learning", "📚", KidsColors.cyan),
            KidsCategory("games", "Games", "🎮", KidsColors.yellow)
        )
    }

    // Popular content from API or fallback
    val popularContent = if (!isLoading && error == null && sections.isNotEmpty()) {
        val firstSection = sections.firstOrNull()
        firstSection?.content?.mapIndexed { index, item ->
            KidsContent(
                id = item.id.toString(),
                title = item.name,
                genre = when (item.type) {
                    "live" -> "Live TV"
                    "series" -> "Series"
                    "movie" -> "Movie"
                    else -> "Entertainment"
                },
                emoji = sections.firstOrNull()?.emoji ?: "🎬",
                progress = if (index < 3) (index + 1) * 0.25f else 0f
            )
        } ?: listOf()
    } else {
        listOf(
            KidsContent("1", "Loading...", "Entertainment", "🎬", 0f),
            KidsContent("2", "Loading...", "Entertainment", "🎥", 0f),
            KidsContent("3", "Loading...", "Entertainment", "📚", 0f),
            KidsContent("4", "Loading...", "Entertainment", "🎮", 0f)
        )
    }

    // Learning content from API or fallback
    val learningContent = if (!isLoading && error == null) {
        // Find the learning / education section
        val learningSection = sections.find { it.name.contains("learning", ignoreCase = true) || it.name.contains("education", ignoreCase = true) }
        learningSection?.content?.map { item ->
            LearningContent(
                id = item.id.toString(),
                title = item.name,
                badge = when (item.type) {
                    "live" -> "LIVE"
                    "series" -> "SERIES"
                    "movie" -> "MOVIE"
                    else -> "EDU"
                },
                badgeColor = parseColor(sections.find { it.content.contains(item) }?.color ?: "#9C27B0")
            )
        } ?: listOf()
    } else {
        listOf(
            LearningContent("l1", "ABC Adventures", "ABC", KidsColors.pink),
            LearningContent("l2", "Math Magic", "Math", KidsColors.cyan),
            LearningContent("l3", "Sing Along Songs", "Songs", KidsColors.yellow),
            LearningContent("l4", "Science Lab", "Science", KidsColors.green),
            LearningContent("l5", "Word World", "Words", KidsColors.purple)
        )
    }

    // The vertical layout is header, then one weight(1f) middle area, then the settings bar. The
    // weight lets the bar stay at the bottom whether the middle shows loading, an error or the
    // list.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(KidsColors.background, Color(0xFF16213E))
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        val remaining = minutesCounted.let { settingsManager.getRemainingScreenTime() }
        // The remaining time is fetched inside minutesCounted.let, so this line depends on the
        // tick counter and runs again on each tick. A limit of 0 or less shows the infinity sign;
        // otherwise, for example, 45 remaining gives "45min".
        val timeLabel = if (settingsManager.screenTimeLimit <= 0) "∞" else "${remaining}min"
        // The exit button uses the same PIN-gated path as the system back gesture, so both leave
        // the zone only after the same check.
        KidsHomeHeader(
            screenTimeRemaining = timeLabel,
            onExitKidsZone = { handleProtectedAction(onNavigateBack) },
            isMobile = isMobile
        )

        // Loading state
        if (isLoading) {
            // weight(1f) makes the loading box take all the height between the header and the
            // settings bar, and its content is centred in that space.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A fixed text that is not localised; it stays until loadKidsSections sets
                    // isLoading to false in its finally block.
                    AdaptiveText(
                        text = "🔄 Loading Kids Content...",
                        style = AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold),
                        color = KidsColors.cyan
                    )
                }
            }
        }
        // Error state
        else if (error != null) {
            // Shown only when loading has finished with a message; the content list is not shown
            // at the same time.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(spacing),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A fixed headline; the detailed message comes from the API error or the
                    // exception text, as shown below it.
                    AdaptiveText(
                        text = "⚠️ Oops! Something went wrong",
                        style = AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold),
                        color = Color(0xFFE53935)
                    )
                    Spacer(modifier = Modifier.height(Spacing.small))
                    // error is a delegated property, so the null check in the branch condition
                    // cannot smart-cast it; the !! restates that check.
                    AdaptiveText(
                        text = error!!,
                        style = AppTypography.body,
                        color = KidsColors.textSecondary
                    )
                    // A medium gap separates the retry button from the message, larger than the
                    // small gap above it.
                    Spacer(modifier = Modifier.height(Spacing.medium))
                    // Retry calls resetAndLoadSections, which sets loading to true and clears the
                    // error before it launches the request, so the screen switches to the loading
                    // view on the same click.
                    AdaptiveSurface(
                        onClick = { resetAndLoadSections(coroutineScope, isLoadingState, errorState, sectionsState) },
                        shape = RoundedCornerShape(12.dp),
                        containerColor = KidsColors.cyan.copy(alpha = 0.3f),
                        focusedContainerColor = KidsColors.cyan.copy(alpha = 0.5f),
                        focusedBorderColor = KidsColors.cyan,
                        focusedBorderWidth = 2.dp
                    ) {
                        // The label is plain Text rather than AdaptiveText, so it takes its
                        // styling from the surface's content colour.
                        Text("🔄 Try Again")
                    }
                }
            }
        }
        else {
            // Main content - Scrollable
            AdaptiveLazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(bottom = if (isMobile) 60.dp else 100.dp),
                verticalArrangement = Arrangement.spacedBy(if (isMobile) Spacing.medium else Spacing.large)
            ) {
                // Profile card
                item {
                    // Every stored profile, then the add-profile tile that opens the wizard.
                    KidsProfilesSection(spacing, profiles, isMobile, profileManager, onNavigateToProfileSetup, selectedProfileId)
                }

                // Channel categories from API or fallback
                item {
                    // Horizontal padding matches the screen padding; the action button and the
                    // category cards below stack vertically in this single column.
                    Column(modifier = Modifier.padding(horizontal = spacing)) {
                        // This button opens the separate categories screen, while each card below
                        // opens the content browser for one category.
                        ActionButton("📂", strings.kidsCategories, KidsColors.purple, isMobile, onNavigateToCategories)
                        // Each category card passes its own id; for API data that is the section
                        // id as text.
                        categories.forEach { category ->
                            LiveChannelCard(
                                name = category.name,
                                iconUrl = category.emoji,
                                accentColor = category.color,
                                isMobile = isMobile,
                                onClick = { onNavigateToContentBrowser(category.id) }
                            )
                        }
                    }
                }

                // One row per section that has content
                for (section in sections) {
                    // Sections without items get no lazy item at all, so no empty heading appears.
                    if (section.content.isNotEmpty()) {
                        // One lazy item per section holds the heading and all of its cards, so a
                        // long section is laid out as one block instead of item by item.
                        item {
                            // Same horizontal padding as the categories column, so headings and
                            // cards line up.
                            Column(modifier = Modifier.padding(horizontal = spacing)) {
                                // The heading is the section emoji followed by its name, e.g. an
                                // emoji and "Learning".
                                AdaptiveText(
                                    text = "${section.emoji} ${section.name}",
                                    style = AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold),
                                    color = KidsColors.cyan
                                )
                                // Every item of the section gets a card. The player id joins type
                                // and id with an underscore: type "movie" and id 42 give
                                // "movie_42".
                                section.content.forEach { item ->
                                    LiveChannelCard(
                                        name = item.name,
                                        iconUrl = section.emoji,
                                        accentColor = parseColor(section.color),
                                        isMobile = isMobile,
                                        onClick = { onNavigateToPlayer("${item.type}_${item.id}") }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // The bar sits after the weighted area, so it always shows; its click goes through the
        // same PIN gate as exit.
        ParentSettingsBar(onClick = {
            handleProtectedAction(onNavigateToSettings)
        })
    }

    // ── Screen time expired dialog ──
    if (showTimeUpDialog) {
        // onDismissRequest does nothing, so tapping outside or pressing back cannot close this
        // dialog. It closes only after a correct PIN from OK, or when Exit leaves the screen. Exit
        // goes through handleProtectedAction, so with a PIN stored it opens the general PIN dialog
        // as well.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                Button(
                    onClick = { showTimeUpPinDialog = true },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = KidsColors.purple
                    )
                ) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { handleProtectedAction(onNavigateBack) }) { Text("Exit") }
            },
            title = { Text("⏰ Time's Up!") },
            text = { Text("Today's screen time is over. Ask a parent to unlock more time.") },
            containerColor = Color(0xFF1A1A2E)
        )
    }

    // ── Parent PIN dialog — kids mode (temporary unlock) ──
    if (showTimeUpPinDialog) {
        // A null PIN becomes an empty string, because the dialog compares the typed digits against
        // a non-null String.
        val kidsPin = settingsManager.parentalPin ?: ""
        // On success, 30 minutes come off the day's used count, floored at zero: 65 used becomes
        // 35 and 20 used becomes 0. Both dialogs close, and the tick loop keeps counting, so the
        // dialog comes back when the remaining time runs out again.
        KidsPinVerificationDialog(
            currentPin = kidsPin,
            onPinVerified = {
                val currentUsed = settingsManager.screenTimeUsedToday
                settingsManager.screenTimeUsedToday = (currentUsed - 30).coerceAtLeast(0)
                showTimeUpPinDialog = false
                showTimeUpDialog = false
            },
            onDismiss = { showTimeUpPinDialog = false }
        )
    }

    // ── Parent PIN dialog — settings, back, etc. ──
    if (showPinDialog) KidsPinVerificationDialog(
        currentPin = settingsManager.parentalPin ?: "",
        onPinVerified = {
            showPinDialog = false
            pendingAction?.invoke()
            pendingAction = null
        },
        onDismiss = {
            showPinDialog = false
            pendingAction = null
        }
    )
}

// Header of the kids zone screen: the zone title, the remaining screen time and the exit
// surface, in a phone or a wide layout.
@Composable
private fun KidsHomeHeader(
    screenTimeRemaining: String,
    onExitKidsZone: () -> Unit,
    isMobile: Boolean = false
) {
    // Adaptive padding values
    val headerPadding = AdaptiveSpacing.screenPadding()
    
    // The compact layout puts a full-width row inside a column with screen padding; the wide
    // layout is one row with larger fixed padding and bigger type.
    if (isMobile) {
        // Mobile layout: compact header
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = headerPadding, vertical = Spacing.small),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // SpaceBetween pushes the logo and title to the left edge and the time badge and exit
            // button to the right edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Logo and title (compact)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.small),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The emoji size is fixed at 24sp here and overrides the title style's own
                    // size.
                    AdaptiveText(
                        text = "🧸",
                        style = AppTypography.title.copy(fontSize = 24.sp)
                    )
                    // The title text is fixed and not taken from the localised strings.
                    AdaptiveText(
                        text = "Zone Enfants",
                        style = AppTypography.title.copy(
                            fontWeight = FontWeight.Bold
                        ),
                        color = KidsColors.cyan
                    )
                }
                
                // Time remaining + Exit button (compact row)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.small),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Time remaining badge (compact)
                    AdaptiveSurface(
                        onClick = { },
                        shape = RoundedCornerShape(12.dp),
                        containerColor = KidsColors.green.copy(alpha = 0.3f),
                        focusedBorderColor = KidsColors.green.copy(alpha = 0.5f)
                    ) {
                        // A tight padding of 4dp vertically keeps the badge low enough to share
                        // the row with the exit icon.
                        Row(
                            modifier = Modifier.padding(horizontal = Spacing.small, vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(2.dp)
                        ) {
                            // The clock emoji is fixed at 12sp, beside the bold caption that
                            // carries the time label.
                            AdaptiveText(
                                text = "⏰",
                                style = AppTypography.caption.copy(fontSize = 12.sp)
                            )
                            // The compact badge shows the label as given, e.g. "45min" or the
                            // infinity sign, with no "left" suffix.
                            AdaptiveText(
                                text = screenTimeRemaining,
                                style = AppTypography.caption.copy(
                                    fontWeight = FontWeight.Bold
                                ),
                                color = KidsColors.green
                            )
                        }
                    }
                    
                    // Exit button
                    AdaptiveSurface(
                        onClick = onExitKidsZone,
                        shape = RoundedCornerShape(12.dp),
                        containerColor = Color(0xFFE53935).copy(alpha = 0.3f),
                        focusedBorderColor = Color(0xFFE53935).copy(alpha = 0.5f),
                        contentColor = Color(0xFFE53935),
                        focusedBorderWidth = 2.dp
                    ) {
                        // On the compact header the icon is the exit button's only content, so it
                        // carries the content description for accessibility services.
                        Icon(
                            imageVector = Icons.Default.ExitToApp,
                            contentDescription = "Sortir de la zone enfants",
                            modifier = Modifier.size(20.dp)
                        )
                    }
                }
            }
        }
    } else {
        // Desktop/Tablet layout: expanded header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.xLarge, vertical = Spacing.medium),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Logo and title
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The emoji is larger on wide screens, at 40sp on the display style.
                AdaptiveText(
                    text = "🧸",
                    style = AppTypography.display.copy(fontSize = 40.sp)
                )
                // The same fixed title as the compact layout, but on the display style.
                AdaptiveText(
                    text = "Zone Enfants",
                    style = AppTypography.display.copy(
                        fontWeight = FontWeight.Bold
                    ),
                    color = KidsColors.cyan
                )
            }
            
            // Time remaining + Exit button
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Time remaining badge
                AdaptiveSurface(
                    onClick = { },
                    shape = RoundedCornerShape(20.dp),
                    containerColor = KidsColors.green.copy(alpha = 0.3f),
                    focusedBorderColor = KidsColors.green.copy(alpha = 0.5f)
                ) {
                    // Medium horizontal and small vertical padding make this badge roomier than
                    // the compact one.
                    Row(
                        modifier = Modifier.padding(
                            horizontal = Spacing.medium,
                            vertical = Spacing.small
                        ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(Spacing.small)
                    ) {
                        // The clock emoji is fixed at 18sp on the body style.
                        AdaptiveText(
                            text = "⏰",
                            style = AppTypography.body.copy(fontSize = 18.sp)
                        )
                        // The wide badge appends " left", so the label reads for example "45min
                        // left", or the infinity sign followed by " left".
                        AdaptiveText(
                            text = "$screenTimeRemaining left",
                            style = AppTypography.body.copy(
                                fontWeight = FontWeight.Bold
                            ),
                            color = KidsColors.green
                        )
                    }
                }
                
                // Exit button
                AdaptiveSurface(
                    onClick = onExitKidsZone,
                    shape = RoundedCornerShape(20.dp),
                    containerColor = Color(0xFFE53935).copy(alpha = 0.3f),
                    focusedBorderColor = Color(0xFFE53935).copy(alpha = 0.5f),
                    contentColor = Color(0xFFE53935),
                    focusedBorderWidth = 2.dp
                ) {
                    // The wide exit button pairs the icon with a text label in one row.
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The description is null because the "Sortir" text next to the icon
                        // already names the action.
                        Icon(
                            imageVector = Icons.Default.ExitToApp,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                        // A fixed 8dp gap separates the icon from its label.
                        Spacer(modifier = Modifier.width(8.dp))
                        // The wide-layout label is bold body text and takes its colour from the
                        // surface's content colour.
                        Text(
                            text = "Sortir",
                            style = AppTypography.body.copy(fontWeight = FontWeight.Bold)
                        )
                    }
                }
            }
        }
    }
}

// Profile card: an avatar with a name inside a selectable surface.
@Composable
private fun ProfileCard(
    name: String,
    avatar: String,
    avatarColor: Color,
    isSelected: Boolean,
    isMobile: Boolean = false,
    onClick: () -> Unit
) {
    // Compact cards use a 48dp avatar and 28sp emoji; wide cards use 64dp and 36sp.
    val avatarSize = if (isMobile) 48.dp else 64.dp
    // The emoji size is applied through the display style's copy below.
    val emojiSize = if (isMobile) 28.sp else 36.sp
    // Corner radius is 12dp on compact and 16dp on wide.
    val cornerShape = RoundedCornerShape(if (isMobile) 12.dp else 16.dp)
    // tonalElev is declared here, but no call below passes it.
    val tonalElev = if (isMobile) 2.dp else 3.dp
    // A selected card is tinted with its avatar colour at 30% alpha, while an unselected one uses
    // a fixed dark container. The focus border always uses the avatar colour at 40%, and the
    // surface grows by 5% when focused.
    AdaptiveSurface(
        onClick = onClick,
        shape = cornerShape,
        containerColor = if (isSelected) avatarColor.copy(alpha = 0.3f) else Color(0xFF2D2D44),
        focusedBorderColor = avatarColor.copy(alpha = 0.4f),
        contentColor = avatarColor,
        focusScale = 1.05f
    ) {
        // Padding is small on compact and medium on wide, around the avatar and the name.
        Column(
            modifier = Modifier.padding(if (isMobile) Spacing.small else Spacing.medium),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Avatar
            Box(
                modifier = Modifier
                    .size(avatarSize)
                    .clip(CircleShape)
                    .background(avatarColor),
                contentAlignment = Alignment.Center
            ) {
                // The avatar string is drawn as text centred inside the clipped circle.
                AdaptiveText(
                    text = avatar,
                    style = AppTypography.display.copy(fontSize = emojiSize)
                )
            }
            
            // A small gap sits between the avatar circle and the name.
            Spacer(modifier = Modifier.height(Spacing.small))
            
            // The name is a bold caption on compact and bold body text on wide, always white.
            AdaptiveText(
                text = name,
                style = if (isMobile) 
                    AppTypography.caption.copy(fontWeight = FontWeight.Bold)
                else AppTypography.body.copy(fontWeight = FontWeight.Bold),
                color = Color.White
            )
        }
    }
}

// Tappable tile for adding a profile, with a plus emoji and an "Add" label.
@Composable
internal fun AddProfileButton(
    onClick: () -> Unit,
    isMobile: Boolean = false
) {
    // Same avatar box size as ProfileCard (48dp or 64dp), so the add tile lines up with the
    // profile cards.
    val avatarSize = if (isMobile) 48.dp else 64.dp
    // The plus emoji is 4sp smaller than the profile emoji in both layouts.
    val emojiSize = if (isMobile) 24.sp else 32.sp

    // The tile always uses the unselected dark container and never shows a selected state; its
    // focus border is purple at 30%.
    AdaptiveSurface(
        onClick = onClick,
        shape = RoundedCornerShape(if (isMobile) 12.dp else 16.dp),
        containerColor = Color(0xFF2D2D44),
        focusedBorderColor = KidsColors.purple.copy(alpha = 0.3f),
        contentColor = KidsColors.purple,
        focusScale = 1.05f
    ) {
        // The column matches ProfileCard's padding and centring, so both tile kinds keep the same
        // shape.
        Column(
            modifier = Modifier.padding(if (isMobile) Spacing.small else Spacing.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A grey circle at 30% alpha stands in for the avatar colour that profiles have.
            Box(
                modifier = Modifier
                    .size(avatarSize)
                    .clip(CircleShape)
                    .background(Color.Gray.copy(alpha = 0.3f)),
                contentAlignment = Alignment.Center
            ) {
                // The plus sign is drawn as text in the display style.
                AdaptiveText(text = "➕", style = AppTypography.display.copy(fontSize = emojiSize))
            }

            // A small gap sits between the circle and the label, as in ProfileCard.
            Spacer(modifier = Modifier.height(Spacing.small))

            // The "Add" label is fixed and uses the secondary text colour, unlike the white
            // profile names.
            AdaptiveText(
                text = "Add",
                style = if (isMobile) AppTypography.caption.copy(fontWeight = FontWeight.Bold) else AppTypography.body.copy(fontWeight = FontWeight.Bold),
                color = KidsColors.textSecondary
            )
        }
    }
}

// Featured kids content card with an image, gradient, optional badge, texts and play button.
@Composable
internal fun FeaturedCard(
    content: KidsContent,
    isMobile: Boolean = false,
    onClick: () -> Unit,
    imageUrl: String? = null
) {
    // The card has a fixed size: 200 by 120dp on compact and 350 by 200dp on wide.
    val cardWidth = if (isMobile) 200.dp else 350.dp
    // The height is set by the modifier below, together with the width.
    val cardHeight = if (isMobile) 120.dp else 200.dp
    // The same radius clips the surface, the image and the gradient, so all three share one
    // outline.
    val cornerRadius = if (isMobile) 16.dp else 24.dp
    // The central play circle is 40dp on compact and 64dp on wide.
    val playButtonSize = if (isMobile) 40.dp else 64.dp
    // The content emoji above the title is 20sp on compact and 32sp on wide.
    val emojiSize = if (isMobile) 20.sp else 32.sp
    // The play triangle's size, set separately from the circle around it.
    val playEmojiSize = if (isMobile) 18.sp else 28.sp

    // The container is transparent when focused, so the image shows through; focus adds a cyan
    // border (2dp or 4dp) and a 5% scale-up.
    AdaptiveSurface(
        onClick = onClick,
        modifier = Modifier
            .width(cardWidth)
            .height(cardHeight),
        shape = RoundedCornerShape(cornerRadius),
        focusedContainerColor = Color.Transparent,
        focusedBorderColor = KidsColors.cyan,
        focusedBorderWidth = if (isMobile) 2.dp else 4.dp,
        focusScale = 1.05f
    ) {
        // Children are drawn in order, so the image lies at the bottom, then the gradient, the
        // badge, the texts and finally the play button on top.
        Box {
            // Thumbnail or background
            AsyncImage(
                model = imageUrl ?: R.drawable.tv_banner,
                contentDescription = content.title,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(cornerRadius)),
                contentScale = ContentScale.Crop
            )

            // Gradient Overlay for Text Pop
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(cornerRadius))
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(Color.Transparent, Color.Black.copy(alpha = 0.8f))
                        )
                    )
            )

            // "HOT" Badge (for first item)
            if (content.id == "1") {
                // The badge appears only when the content id is exactly "1"; no other id shows it.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(if (isMobile) Spacing.small else Spacing.medium)
                        .clip(RoundedCornerShape(if (isMobile) 6.dp else 8.dp))
                        .background(Color(0xFFE53935))
                        .padding(horizontal = Spacing.small, vertical = 2.dp)
                ) {
                    // The flame and the "HOT" text share one row with a 2dp gap.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The flame size follows the same 10sp or 12sp rule as the badge text.
                        AdaptiveText(
                            "🔥",
                            style = AppTypography.caption.copy(fontSize = if (isMobile) 10.sp else 12.sp)
                        )
                        // A 2dp spacer keeps the flame and the text close together.
                        Spacer(modifier = Modifier.width(2.dp))
                        // The badge text is bold and white at 10sp compact or 12sp wide.
                        AdaptiveText(
                            "HOT",
                            style = AppTypography.caption.copy(
                                fontSize = if (isMobile) 10.sp else 12.sp,
                                fontWeight = FontWeight.Bold
                            ),
                            color = Color.White
                        )
                    }
                }
            }

            // The text column sits at the bottom left, where the gradient is darkest.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(if (isMobile) Spacing.small else Spacing.large),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The emoji is drawn on the display style at the size chosen above.
                AdaptiveText(
                    text = content.emoji,
                    style = AppTypography.display.copy(fontSize = emojiSize)
                )
                // The title is cut to one line with an ellipsis, so a long title cannot push the
                // genre line off the card.
                AdaptiveText(
                    text = content.title,
                    style = if (isMobile) AppTypography.caption.copy(fontWeight = FontWeight.Bold) 
                            else AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold),
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The genre is a cyan caption under the title.
                AdaptiveText(
                    text = content.genre,
                    style = AppTypography.caption.copy(fontSize = if (isMobile) 10.sp else 12.sp),
                    color = KidsColors.cyan
                )
            }

            // Play Button Center
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(playButtonSize)
                    .clip(CircleShape)
                    .background(KidsColors.purple),
                contentAlignment = Alignment.Center
            ) {
                // The triangle is plain white text centred in the purple circle.
                AdaptiveText(
                    "▶",
                    style = AppTypography.display.copy(fontSize = playEmojiSize),
                    color = Color.White
                )
            }
        }
    }
}

/**
 * A fixed-size category tile with an emoji and a name. Its AdaptiveSurface arguments are passed by
 * position, so their order must follow AdaptiveSurface's parameter list.
 */
@Composable
internal fun CategoryCard(
    category: KidsCategory,
    isMobile: Boolean = false,
    onClick: () -> Unit
) {
    // Smaller cards on mobile
    val cardWidth = if (isMobile) 90.dp else 140.dp
    // Tiles are 90 by 70dp on compact and 140 by 100dp on wide.
    val cardHeight = if (isMobile) 70.dp else 100.dp
    // The emoji is 24sp on compact and 36sp on wide.
    val emojiFontSize = if (isMobile) 24.sp else 36.sp
    // Corner radius is 12dp on compact and 20dp on wide.
    val cornerRadius = if (isMobile) 12.dp else 20.dp
    
    // Positional arguments: the click, the size modifier, the shape, two tints of the category
    // colour at 30% and 50% alpha, the colour itself, a width of 2dp or 3dp, and 1.1. Reordering
    // them would pass each value to a different parameter.
    AdaptiveSurface(
        onClick,
        Modifier.size(width = cardWidth, height = cardHeight),
        RoundedCornerShape(cornerRadius),
        category.color.copy(alpha = 0.3f),
        category.color.copy(alpha = 0.5f),
        category.color,
        if (isMobile) 2.dp else 3.dp,
        1.1f
    ) {
        // The column fills the tile and centres the emoji and name both ways.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(if (isMobile) Spacing.small else Spacing.medium),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The category emoji is drawn on the display style at emojiFontSize.
            AdaptiveText(
                text = category.emoji,
                style = AppTypography.display.copy(fontSize = emojiFontSize)
            )
            // An extra-small gap sits between the emoji and the name.
            Spacer(modifier = Modifier.height(Spacing.xSmall))
            // The name is a bold caption on compact and bold body text on wide.
            AdaptiveText(
                text = category.name,
                style = if (isMobile) 
                    AppTypography.caption.copy(fontWeight = FontWeight.Bold)
                else
                    AppTypography.body.copy(fontWeight = FontWeight.Bold),
                color = Color.White
            )
        }
    }
}

// Continue-watching card: a surface with a thumbnail, a play badge, a progress bar and the title.
@Composable
private fun ContinueWatchingCard(
    content:  KidsContent,
    isMobile: Boolean = false,
    onClick:  () -> Unit,
    imageUrl: String? = null
) {
    // Responsive sizes
    val cardWidth = if (isMobile) 140.dp else 200.dp
    // The thumbnail height is fixed (80dp or 112dp), while the card's total height grows with the
    // text below it.
    val thumbnailHeight = if (isMobile) 80.dp else 112.dp
    // The play circle is 36dp on compact and 48dp on wide.
    val playButtonSize = if (isMobile) 36.dp else 48.dp
    // Only the top corners of the thumbnail use this radius; the surface uses it on all four
    // corners.
    val cornerRadius = if (isMobile) 12.dp else 16.dp

    // Only the width is fixed; the card's height comes from its content.
    AdaptiveSurface(
        onClick = onClick,
        modifier = Modifier.width(cardWidth),
        shape = RoundedCornerShape(cornerRadius),
        containerColor = Color(0xFF2D2D44),
        focusedContainerColor = Color(0xFF3D3D54),
        focusedBorderColor = KidsColors.cyan,
        focusedBorderWidth = if (isMobile) 2.dp else 3.dp
    ) {
        Column {
            // The thumbnail box fills the card width at the fixed height, and the play overlay is
            // centred in it.
            Box(Modifier.fillMaxWidth().height(thumbnailHeight)) {
                // Without an imageUrl, the bundled banner drawable is shown.
                AsyncImage(
                    model = imageUrl ?: R.drawable.tv_banner,
                    contentDescription = content.title,
                    modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(topStart = cornerRadius, topEnd = cornerRadius)),
                    contentScale = ContentScale.Crop
                )

                // Play icon overlay
                Box(
                    Modifier
                        .align(Alignment.Center)
                        .size(playButtonSize)
                        .clip(CircleShape)
                        .background(KidsColors.purple.copy(alpha = 0.9f)),
                    contentAlignment = Alignment.Center
                ) {
                    // The triangle is 14sp on compact and 20sp on wide, white on purple at 90%
                    // alpha.
                    AdaptiveText(
                        text  = "▶",
                        style = AppTypography.subHeadline.copy(fontSize = if (isMobile) 14.sp else 20.sp),
                        color = Color.White
                    )
                }
            }

            // Progress bar
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(if (isMobile) 3.dp else 4.dp)
                    .background(Color.Gray.copy(alpha = 0.3f))
            ) {
                // progress is a 0 to 1 fraction of the track width: 0.5 fills half the bar and 0
                // leaves only the grey track.
                Box(
                    Modifier
                        .fillMaxWidth(content.progress)
                        .fillMaxHeight()
                        .background(KidsColors.cyan)
                )
            }

            // Title and percentage share one small padding below the progress bar.
            Column(
                modifier = Modifier.padding(Spacing.small)
            ) {
                // The title is kept to one line with an ellipsis to fit the narrow card.
                AdaptiveText(
                    text  = content.title,
                    style = AppTypography.caption.copy(fontSize = if (isMobile) 10.sp else 12.sp, fontWeight = FontWeight.Bold),
                    color = Color.White,
                    maxLines = 1, overflow = TextOverflow.Ellipsis
                )
                // The percentage is progress times 100, truncated by toInt: 0.25 gives "25%
                // watched" and 0.999 gives "99% watched".
                AdaptiveText(
                    text  = "${(content.progress * 100).toInt()}% watched",
                    style = AppTypography.caption.copy(fontSize = if (isMobile) 9.sp else 12.sp),
                    color = KidsColors.cyan
                )
            }
        }
    }
}

/**
 * A narrow card with a coloured badge, an image and a one-line title. Both the tint and the focus
 * border come from the content's badgeColor.
 */
@Composable
private fun LearningCard(
    content: LearningContent,
    isMobile: Boolean = false, // Enables the compact mobile sizing
    onClick: () -> Unit,
    imageUrl: String? = null // Optional image URL, falls back to the banner
) {
    // Dynamic sizing based on platform
    val cardWidth = if (isMobile) 110.dp else 160.dp
    // The image is 56dp tall on compact and 80dp on wide, and fills the card width.
    val imageHeight = if (isMobile) 56.dp else 80.dp
    // The radius applies to the surface; the badge and the image use smaller corners of 6dp or
    // 8dp.
    val cornerRadius = if (isMobile) 12.dp else 16.dp
    
    // The container is the badge colour at 20% alpha, and the focus border is the full badge
    // colour.
    AdaptiveSurface(
        onClick = onClick,
        modifier = Modifier.width(cardWidth),
        shape = RoundedCornerShape(cornerRadius),
        containerColor = content.badgeColor.copy(alpha = 0.2f),
        focusedBorderColor = content.badgeColor,
        focusScale = 1.05f
    ) {
        // Padding is small on compact and medium on wide; the content is centred horizontally.
        Column(
            modifier = Modifier.padding(if (isMobile) Spacing.small else Spacing.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The badge is sized by its text, with solid badgeColor behind it.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(if (isMobile) 6.dp else 8.dp))
                    .background(content.badgeColor)
                    .padding(horizontal = if (isMobile) Spacing.small else Spacing.medium, vertical = Spacing.xSmall),
                contentAlignment = Alignment.TopStart
            ) {
                // The badge text is white and bold at 9sp or 12sp.
                AdaptiveText(
                    content.badge,
                    style = AppTypography.caption.copy(
                        fontSize = if (isMobile) 9.sp else 12.sp, // Smaller text on mobile
                        fontWeight = FontWeight.Bold
                    ),
                    color = Color.White
                )
            }

            // The gap between the badge and the image follows the same small or medium rule as the
            // padding.
            Spacer(Modifier.height(if (isMobile) Spacing.small else Spacing.medium))

            // Dynamic Image with Fallback
            val imageModel = imageUrl ?: R.drawable.tv_banner

            // Crop fills the fixed-height box; the banner drawable is used when imageUrl is null.
            AsyncImage(
                model = imageModel,
                contentDescription = content.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(imageHeight) // Dynamic height
                    .clip(RoundedCornerShape(if (isMobile) 6.dp else 8.dp)),
                contentScale = ContentScale.Crop
            )

            // A small gap sits before the title.
            Spacer(Modifier.height(Spacing.small))

            // The title style is built here rather than inline, so the size and weight are set in
            // one place.
            val titleStyle = AppTypography.caption.copy(
                fontSize = if (isMobile) 10.sp else 12.sp, // Smaller text on mobile
                fontWeight = FontWeight.Bold
            )

            // The title is one line with an ellipsis, so all learning cards keep the same height.
            AdaptiveText(
                content.title,
                style = titleStyle, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * A square action tile: an emoji icon over a label, tinted with the given colour.
 */
@Composable
private fun ActionButton(
    icon: String,
    label: String,
    color: Color,
    isMobile: Boolean = false,
    onClick: () -> Unit
) {
    // The tile is square, 80dp on compact and 120dp on wide.
    val buttonSize = if (isMobile) 80.dp else 120.dp
    // The icon is 28sp on compact and 40sp on wide.
    val iconSize = if (isMobile) 28.sp else 40.sp
    // Inner padding is small on compact and medium on wide.
    val padding = if (isMobile) Spacing.small else Spacing.medium
    // Corner radius is 14dp on compact and 20dp on wide.
    val corner = if (isMobile) 14.dp else 20.dp

    // The container is the colour at 20% alpha and the focus border at 40%; focus also scales the
    // tile up by 10%.
    AdaptiveSurface(
        onClick = onClick,
        modifier = Modifier.size(buttonSize),
        shape = RoundedCornerShape(corner),
        containerColor = color.copy(alpha = 0.2f),
        contentColor = color,
        focusedBorderColor = color.copy(alpha = 0.4f),
        focusedBorderWidth = if (isMobile) 2.dp else 3.dp,
        focusScale = 1.1f
    ) {
        // The column fills the tile and centres the icon and label both ways.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon string is drawn as text on the display style.
            AdaptiveText(
                text = icon,
                style = AppTypography.display.copy(fontSize = iconSize)
            )
            // A small gap sits between the icon and the label.
            Spacer(Modifier.height(Spacing.small))
            // The label is white, bold caption on compact and bold body on wide.
            AdaptiveText(
                text = label,
                style = if (isMobile)
                    AppTypography.caption.copy(fontWeight = FontWeight.Bold)
                else
                    AppTypography.body.copy(fontWeight = FontWeight.Bold),
                color = Color.White
            )
        }
    }
}

/**
 * A full-width bottom bar holding one button on its right edge.
 */
@Composable
private fun ParentSettingsBar(onClick: () -> Unit) {
    // The background is the dialog's dark colour at 90% alpha; Arrangement.End pushes the button
    // to the right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF1A1A2E).copy(alpha = 0.9f))
            .padding(horizontal = Spacing.xLarge, vertical = Spacing.medium),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // The whole click is the onClick given by the caller; KidsHomeScreen routes it through the
        // PIN gate.
        AdaptiveSurface(
            onClick = onClick,
            shape = RoundedCornerShape(12.dp),
            containerColor = Color(0xFF2D2D44),
            contentColor = KidsColors.purple,
            focusedBorderColor = Color(0xFF3D3D54),
            focusedBorderWidth = 2.dp,
            content = {
                AdaptiveText("⚙ Rodzic", modifier = Modifier.padding(8.dp))
            }
        )
    }
}

// ==========================================
// LIVE CHANNEL CARD
// ==========================================

// Channel tile with an icon, a trimmed name and a live badge inside an adaptive surface.
@Composable
internal fun LiveChannelCard(
    name: String,
    iconUrl: String,
    accentColor: Color,
    isMobile: Boolean = false,
    onClick: () -> Unit
) {
    // Channel cards have a fixed size: 118 by 112dp on compact and 136 by 124dp on wide.
    val cardWidth = if (isMobile) 118.dp else 136.dp
    // A fixed height keeps every card in a section the same size whatever the length of the name.
    val cardHeight = if (isMobile) 112.dp else 124.dp
    // Corner radius is 16dp on compact and 20dp on wide.
    val cornerRadius = if (isMobile) 16.dp else 20.dp
    // The accent border shown on focus is 2dp on compact and 3dp on wide.
    val glowSize = if (isMobile) 2.dp else 3.dp

    // The card has a dark container that lightens on focus, a border in accentColor on focus, and
    // a 3% scale-up.
    AdaptiveSurface (
        onClick = onClick,
        modifier = Modifier.width(cardWidth).height(cardHeight),
        shape = RoundedCornerShape(cornerRadius),
        containerColor = Color(0xFF1E1E3A),
        focusedContainerColor = Color(0xFF2A2A4A),
        focusedBorderColor = accentColor,
        focusedBorderWidth = glowSize,
        focusScale = 1.03f
    ) {
        // The column fills the card and centres its content both ways, with small padding.
        Column(
            modifier = Modifier.fillMaxSize().padding(Spacing.small),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A translucent white circle, 46dp or 52dp, frames the icon.
            Box(
                modifier = Modifier
                    .size(if (isMobile) 46.dp else 52.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.1f)),
                contentAlignment = Alignment.Center
            ) {
                // iconUrl is passed straight to AsyncImage as the model and fits inside the circle
                // at 36dp or 42dp.
                AsyncImage(
                    model = iconUrl,
                    contentDescription = name,
                    modifier = Modifier.size(if (isMobile) 36.dp else 42.dp),
                    contentScale = ContentScale.Fit
                )
            }

            // An extra-small gap sits between the icon and the name.
            Spacer(Modifier.height(Spacing.xSmall))
            // Removes every "|ENF-KIDS|" tag from the name, then trims spaces, so "|ENF-KIDS|
            // Cartoon TV" shows as "Cartoon TV". Up to two lines are shown before the ellipsis.
            AdaptiveText(
                text = name.replace("|ENF-KIDS|", "").replace("|ENF-KIDS|", "").trim(),
                style = AppTypography.caption.copy(fontSize = if (isMobile) 9.sp else 10.sp, fontWeight = FontWeight.Bold),
                color = Color.White,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )

            // A 3dp gap sits before the badge.
            Spacer(Modifier.height(3.dp))
            // Every channel card shows this badge in its accent colour, whatever the item's type.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .background(accentColor)
                    .padding(horizontal = 6.dp, vertical = 2.dp)
            ) {
                // The badge text is fixed at 8sp, bold and white.
                AdaptiveText(
                    text = "LIVE",
                    style = AppTypography.caption.copy(fontSize = 8.sp, fontWeight = FontWeight.Bold),
                    color = Color.White
                )
            }
        }
    }
}

// ─── Kids PIN Verification Dialog ─────────────────────────────────────────────
@Composable
private fun KidsPinVerificationDialog(
    currentPin: String,
    onDismiss: () -> Unit,
    onPinVerified: () -> Unit,
) {
    // Typed digits live in remembered state, so each time the dialog enters composition it starts
    // with an empty field.
    var pinInput by remember { mutableStateOf("") }
    // The error text stays until the next accepted edit.
    var showError by remember { mutableStateOf(false) }

    // The caller's onDismiss handles both the outside tap and the cancel button, so both paths
    // close the dialog the same way.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = {
                    if (pinInput.length == 4 && pinInput == currentPin) {
                        // The callback runs only when exactly four digits equal the stored PIN;
                        // the caller decides what happens next.
                        onPinVerified()
                    } else {
                        // A wrong PIN keeps the dialog open and the typed digits in place, so the
                        // parent can correct the entry.
                        showError = true
                    }
                },
                enabled = pinInput.length == 4,
                colors = ButtonDefaults.buttonColors(
                    containerColor = KidsColors.purple,
                    contentColor = Color.White
                )
            ) { Text("✅ Valider") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Annuler") }
        },
        title = { Text("🔒 PIN Requis", style = AppTypography.headline, color = Color.White) },
        text = {
            Column {
                // The prompt text is fixed, even when the dialog is opened for more screen time or
                // for settings.
                Text(
                    "Entrez votre PIN pour quitter la Zone Enfants",
                    color = Color.White.copy(0.8f), style = AppTypography.body
                )
                Spacer(modifier = Modifier.height(16.dp))
                // A single-line field; the filter below decides which edits are kept.
                OutlinedTextField(
                    value = pinInput,
                    onValueChange = {
                        // Accept at most 4 digits
                        if (it.length <= 4 && it.all { c -> c.isDigit() }) {
                            // Any accepted edit hides the error, so the message only ever refers
                            // to the last attempt.
                            pinInput = it; showError = false
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Code PIN (4 chiffres)") },
                    placeholder = { Text("••••") },
                    singleLine = true,
                )
                // The error text appears only after a failed confirm.
                if (showError) {
                    // An 8dp gap separates the field from the error text.
                    Spacer(modifier = Modifier.height(8.dp))
                    // The message is a fixed caption in the error colour used elsewhere on this
                    // screen.
                    Text(
                        "PIN incorrect. Veuillez reessayer.",
                        color = Color(0xFFE53935), style = AppTypography.caption
                    )
                }
            }
        },
        containerColor = Color(0xFF1A1A2E),
    )
}

// ─── Profile cards, colours and section loading shared by the kids home parts ─────────────────

/** The card of the profile at [index]; choosing it makes it the current profile. */
@Composable
internal fun KidsProfileCards(
    profiles: List<KidsProfile>,
    index: Int,
    isMobile: Boolean,
    profileManager: KidsProfileManager,
    selectedProfileId: MutableState<String>
) {
    // index must be within profiles; the card reads that one entry and draws it as selected when
    // its id matches selectedProfileId.
    val profile = profiles[index]
    // Clicking first makes the profile current in the manager, then updates the shared selection.
    // The remember keyed on that id in KidsHomeScreen then copies the profile's screen-time limit
    // into settings.
    ProfileCard(profile.name, profile.avatar, profile.avatarColor, profile.id == selectedProfileId.value, isMobile) {
        // This updates the manager's current profile, which KidsHomeScreen reads only for its
        // initial selection.
        profileManager.selectProfile(profile.id)
        // Writing the shared MutableState recomposes every card, so the highlight moves to this
        // profile.
        selectedProfileId.value = profile.id
    }
}

/**
 * Turns a colour string from the API into a Color. Strings starting with "#" go to the platform
 * parser, which accepts #RRGGBB and #AARRGGBB; a short form such as "#12" throws and becomes
 * purple. Other strings match five names without regard to case ("Pink" gives pink), and anything
 * else becomes purple.
 */
internal fun parseColor(hexColor: String): Color {
    // The try covers only the platform parser's exception; the name lookup cannot throw.
    return try {
        // Only a leading "#" selects the hex path; "FF9800" without it falls through to the name
        // lookup and ends as purple.
        if (hexColor.startsWith("#")) {
            // The parser returns an ARGB int, which the Compose Color constructor turns into a
            // Color.
            Color(android.graphics.Color.parseColor(hexColor))
        } else {
            // Names are lowercased first, so "CYAN" and "cyan" give the same colour.
            when (hexColor.lowercase()) {
                "purple" -> KidsColors.purple
                "pink" -> KidsColors.pink
                "cyan" -> KidsColors.cyan
                "green" -> KidsColors.green
                "yellow" -> KidsColors.yellow
                else -> KidsColors.purple
            }
        }
    } catch (e: Exception) {
        // Any parse failure gives purple, the same default as an unknown name, so callers always
        // get a Color.
        KidsColors.purple
    }
}

/**
 * A small writer that sets the loading state; the loader functions use it instead of assigning the
 * state directly.
 */
private fun writeIsLoading(state: MutableState<Boolean>, value: Boolean) {
    // Writing the MutableState triggers recomposition of every reader, here KidsHomeScreen's
    // branch choice.
    state.value = value
}

/**
 * The error writer; null clears the error view and a message shows it.
 */
private fun writeError(state: MutableState<String?>, value: String?) {
    // Reading this state decides whether the error branch shows.
    state.value = value
}

/**
 * Starts a load. The state writes run synchronously on the caller's thread before the coroutine
 * starts, so the screen turns to loading at once. The sections list is left untouched, so it keeps
 * its old content until new data arrives.
 */
private fun resetAndLoadSections(
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    error: MutableState<String?>,
    sectionsState: MutableState<List<KidsSectionData>>
) {
    // Setting loading to true first hides both the error view and the list until the request ends.
    writeIsLoading(isLoading, true)
    // Clearing the old message here means that a failing retry only shows the new error.
    writeError(error, null)
    // The scope comes from rememberCoroutineScope, so the request is cancelled if the screen
    // leaves composition.
    coroutineScope.launch {
        // The loader owns the rest: it writes the sections or the error, and sets loading to false
        // at the end.
        loadKidsSections(sectionsState, error, isLoading)
    }
}

/** Fetches kids/sections into [sectionsState]; a failure leaves its message in [error]. */
private suspend fun loadKidsSections(
    sectionsState: MutableState<List<KidsSectionData>>,
    error: MutableState<String?>,
    isLoading: MutableState<Boolean>
) {
    try {
        // A suspending network call; while it waits, the screen keeps showing the loading view.
        val response = NetworkModule.kidsApiService.getSections()
        // Sections are replaced only on a successful response with data. Otherwise the API's error
        // message is used, or "Error" when it has none, and the previous list stays as it was.
        if (response.success && response.data != null) sectionsState.value = response.data.sections
        else writeError(error, response.error?.message ?: "Error")
    } catch (e: Exception) {
        // Any thrown exception becomes an error message, falling back to "Network error" when the
        // exception has no message.
        writeError(error, e.message ?: "Network error")
    } finally {
        // finally clears loading on every path, success, API error or exception, so the screen
        // always leaves the loading view when the request ends.
        writeIsLoading(isLoading, false)
    }
}
