package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.KidsProfileManager
import com.obbedex.smartgoiptv.network.api.KidsSectionData
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyColumn
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.ranges.coerceAtLeast

@Composable
fun KidsHomeScreen(
    onNavigateBack: () -> Unit,
    onNavigateToCategories: () -> Unit,
    onNavigateToContentBrowser: (String) -> Unit,
    onNavigateToPlayer: (String) -> Unit,
    onNavigateToProfileSetup: () -> Unit
) {
    val context = LocalContext.current
    val settingsManager = remember { AppSettingsManager.getInstance(context) }
    val isMobile = DeviceConfig.isMobile()
    val spacing = AdaptiveSpacing.screenPadding()
    var showPinDialog by remember { mutableStateOf(false) }
    var pendingAction by remember { mutableStateOf<(() -> Unit)?>(null) }
    // Screen time expired dialog
    var showTimeUpDialog by remember { mutableStateOf(false) }
    // This is kept separate from showPinDialog so the screen-time unlock never runs a pending
    // navigation action.
    var showTimeUpPinDialog by remember { mutableStateOf(false) }

    // Count screen time once per minute and show the time-up dialog when it runs out
    LaunchedEffect(Unit) {
        // The daily counter is reset before the loop starts, so a new day begins counting from
        // zero.
        settingsManager.checkAndResetDailyScreenTime()
        while (true) {
            // The wait comes before the count, so only whole minutes spent on this screen are
            // added. Leaving the screen cancels the effect and drops the partial minute.
            delay(60_000L) // tick every minute
            val kidsLimit = settingsManager.getScreenTimeLimit()
            // A limit of zero or less means unlimited: nothing is counted and the dialog never
            // opens.
            if (kidsLimit > 0) {
                settingsManager.setScreenTimeUsedToday(settingsManager.getScreenTimeUsedToday() + 1)
                // While time stays at or below zero, each tick sets the flag again, so the dialog
                // keeps coming back until the time is topped up.
                if (settingsManager.getRemainingScreenTime() <= 0) showTimeUpDialog = true
            }
        }
    }

    // Kids Profile Management
    val profileManager = KidsProfileManager.getInstance(context)
    val profiles = profileManager.getProfiles()
    val currentProfile = profileManager.getCurrentProfile()
    // The initial choice is the current profile, then the first profile, then null when there are
    // none. It is remembered, so later profile changes do not update it.
    var selectedProfileId by remember { mutableStateOf(currentProfile?.id ?: profiles.firstOrNull()?.id) }

    // State for sections data
    var sections by remember { mutableStateOf<List<KidsSectionData>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // Coroutine scope for network calls
    val coroutineScope = rememberCoroutineScope()

    // Parses a hex color string such as "#9C27B0", falling back to purple
    fun parseColor(hex: String?): Color {
        // A null hex falls back to purple here. Only the first six digits are kept, so "#9C27B0AA"
        // is read as "9C27B0".
        val cleaned = hex?.removePrefix("#")?.take(6) ?: return Color(0xFF9C27B0)
        return try {
            // OR-ing in 0xFF000000 forces full opacity: "9C27B0" becomes 0xFF9C27B0. Text that is
            // not hex throws and falls back to purple.
            Color(0xFF000000L or cleaned.toLong(16))
        } catch (e: Exception) { Color(0xFF9C27B0) }
    }

    // Runs the action directly, or asks for the parent PIN first when one is set
    fun handleProtectedAction(action: () -> Unit) {
        // With no PIN set (null or empty), the action runs at once and no dialog is shown.
        if (settingsManager.getParentalPin().isNullOrEmpty()) {
            action()
        } else {
            // Only one pending action is kept. It runs on verification and is cleared on either
            // outcome.
            pendingAction = action
            showPinDialog = true
        }
    }

    // Back button / back gesture is PIN-protected
    BackHandler { handleProtectedAction(onNavigateBack) }

    // Load kids content at startup
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            try {
                isLoading = true
                error = null
            } catch (e: Exception) {
                error = e.message
            } finally {
                isLoading = false
            }
        }
    }

    // Categories from API or fallback
    val categories = if (!isLoading && error == null) {
        // After loading without error, categories come only from the sections. If there are no
        // sections, the list is empty rather than the fallback.
        sections.map { section ->
            KidsCategory(
                id = section.id.toString(),
                name = section.name,
                emoji = section.emoji,
                color = parseColor(section.color)
            )
        }
    } else {
        // This fallback is used while loading or after an error.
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
        // The first three items get progress 0.25, 0.5 and 0.75, and the rest get 0.
        firstSection?.content?.mapIndexed { index, item ->
            KidsContent(
                id = item.id.toString(),
                name = item.name,
                type = when (item.type) {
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
        // These placeholders are used while loading, on error, or when there are no sections.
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
        // This uses the first section whose name contains "learning" or "education", ignoring
        // case. If there is none, the list is empty.
        learningSection?.content?.map { item ->
            LearningContent(
                id = item.id.toString(),
                name = item.name,
                type = when (item.type) {
                    "live" -> "LIVE"
                    "series" -> "SERIES"
                    "movie" -> "MOVIE"
                    else -> "EDU"
                },
                color = parseColor(sections.find { it.content.contains(item) }?.color ?: "#9C27B0")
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
        val remaining = settingsManager.getRemainingScreenTime()
        // Any limit of zero or less is shown as "∞".
        val timeLabel = if (settingsManager.getScreenTimeLimit() <= 0) "∞" else "${remaining}min"
        KidsHomeHeader(
            title = timeLabel,
            onBack = { handleProtectedAction(onNavigateBack) },
            isMobile = isMobile
        )

        // Loading state
        if (isLoading) {
            // weight(1f) fills the space between the header and the settings bar, which keeps the
            // bar at the bottom.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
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
                    AdaptiveText(
                        text = "⚠️ Oops! Something went wrong",
                        style = AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold),
                        color = Color(0xFFE53935)
                    )
                    Spacer(modifier = Modifier.height(Spacing.small))
                    // error is a delegated local var, so it cannot be smart-cast; the branch
                    // condition above guarantees it is non-null.
                    AdaptiveText(
                        text = error!!,
                        style = AppTypography.body,
                        color = KidsColors.textSecondary
                    )
                    Spacer(modifier = Modifier.height(Spacing.medium))
                    AdaptiveSurface(
                        onClick = { coroutineScope.launch { isLoading = true; error = null } },
                        shape = RoundedCornerShape(12.dp),
                        containerColor = KidsColors.cyan.copy(alpha = 0.3f),
                        focusedContainerColor = KidsColors.cyan.copy(alpha = 0.5f),
                        borderColor = KidsColors.cyan,
                        borderWidth = 2.dp
                    ) {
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
                    // isSelected is true whenever any profile id was found.
                    ProfileCard(
                        name = profiles.firstOrNull()?.name ?: "",
                        avatar = "",
                        avatarColor = KidsColors.cyan,
                        isSelected = selectedProfileId != null,
                        isMobile = isMobile,
                        onClick = { onNavigateToProfileSetup() }
                    )
                }

                // Channel categories from API or fallback
                item {
                    Column(modifier = Modifier.padding(horizontal = spacing)) {
                        // Fallback categories pass string ids such as "cartoons", while API
                        // categories pass their numeric id as a string.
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
                    // Sections with no content get no row at all.
                    if (section.content.isNotEmpty()) {
                        item {
                            Column(modifier = Modifier.padding(horizontal = spacing)) {
                                AdaptiveText(
                                    text = "${section.emoji} ${section.name}",
                                    style = AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold),
                                    color = KidsColors.cyan
                                )
                                section.content.forEach { item ->
                                    LiveChannelCard(
                                        name = item.name,
                                        iconUrl = section.emoji,
                                        accentColor = parseColor(section.color),
                                        isMobile = isMobile,
                                        onClick = { onNavigateToPlayer(item.id.toString()) }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        ParentSettingsBar(onClick = {
            handleProtectedAction { }
        })
    }

    // ── Screen time expired dialog ──
    if (showTimeUpDialog) {
        // The empty dismiss handler means tapping outside or pressing back does not close this
        // dialog. Only OK (which asks for the PIN) or Exit leads out.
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
                TextButton(onClick = onNavigateBack) { Text("Exit") }
            },
            title = { Text("⏰ Time's Up!") },
            text = { Text("Today's screen time is over. Ask a parent to unlock more time.") },
            containerColor = Color(0xFF1A1A2E)
        )
    }

    // ── Parent PIN dialog — kids mode (temporary unlock) ──
    if (showTimeUpPinDialog) {
        // A missing PIN is passed on as an empty string.
        val kidsPin = settingsManager.getParentalPin() ?: ""
        // A correct PIN takes 30 minutes off today's used time, never going below 0. With a
        // 60-minute limit and 60 used, used becomes 30, leaving 30 minutes. A wrong PIN closes
        // only the PIN dialog, so the time-up dialog stays open.
        KidsPinVerificationDialog(
            parentalPin = kidsPin,
            onVerified = {
                val currentUsed = settingsManager.getScreenTimeUsedToday()
                settingsManager.setScreenTimeUsedToday((currentUsed - 30).coerceAtLeast(0))
                showTimeUpPinDialog = false
                showTimeUpDialog = false
            },
            onFailed = { showTimeUpPinDialog = false }
        )
    }

    // ── Parent PIN dialog — settings, back, etc. ──
    if (showPinDialog) KidsPinVerificationDialog(
        parentalPin = settingsManager.getParentalPin() ?: "",
        onVerified = {
            showPinDialog = false
            pendingAction?.invoke()
            pendingAction = null
        },
        onFailed = {
            showPinDialog = false
            pendingAction = null
        }
    )
}
