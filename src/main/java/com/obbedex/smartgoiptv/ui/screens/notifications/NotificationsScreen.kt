/*
 * Renders the notifications page: the top-level composable gets a NotificationsViewModel, asks it
 * to load once when the screen enters composition, and shows a header bar above one of three
 * bodies chosen by the view model's current state. Loading shows an hourglass placeholder, and
 * Error shows the message with a retry that calls back into the view model. Success hands the list
 * to a content composable that shows either an empty state or a count plus a lazy list of cards.
 * Each card renders one Notification and turns its createdAt string into an age label through
 * formatRelativeTime, a pure helper that parses the string and picks the largest whole unit.
 */
package com.obbedex.smartgoiptv.ui.screens.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.network.models.Notification
import com.obbedex.smartgoiptv.ui.components.PrimaryButton
import com.obbedex.smartgoiptv.ui.components.SmartGoIconButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyColumn
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.NotificationsState
import com.obbedex.smartgoiptv.ui.viewmodels.NotificationsViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * NotificationsScreen displays all in-app notifications.
 *
 * Each notification card shows the notification's title, description,
 * and relative timestamp.
 */
@Composable
fun NotificationsScreen(onBack: () -> Unit) {
    val strings = localStrings.current
    // viewModel() returns the instance held by the current ViewModelStoreOwner, so the same view
    // model and its loaded state survive recomposition and configuration changes rather than being
    // rebuilt each time this function runs.
    val viewModel: NotificationsViewModel = viewModel()
    val colors = SmartGoThemeColors.colors

    // Load notifications on initial composition
    LaunchedEffect(Unit) {
        // LaunchedEffect keyed on Unit runs this once when the screen enters composition and is
        // not restarted by later recompositions; leaving the screen and coming back starts it
        // again.
        viewModel.loadNotifications()
    }

    // The header row uses SpaceBetween over three children: the back-button group, the title and a
    // fixed 48 dp spacer. With that third child, the title sits between the two ends instead of
    // being pushed to the right edge. Below the header, the when picks exactly one body from the
    // current state each time this function recomposes.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header bar with back button and title
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.backgroundSurface)
                .padding(horizontal = Spacing.xLarge, vertical = Spacing.medium),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back button
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                verticalAlignment = Alignment.CenterVertically
            ) {
                SmartGoIconButton(onClick = onBack) {
                    AdaptiveText(
                        text = "←",
                        style = AppTypography.body.copy(fontSize = 18.sp),
                        color = colors.textPrimary
                    )
                }
            }

            // Screen title
            AdaptiveText(
                text = strings.settingsNotifications,
                style = AppTypography.headline,
                color = colors.textPrimary
            )

            // Spacer for alignment
            Spacer(modifier = Modifier.width(48.dp))
        }

        // Content based on state
        when (val state = viewModel.notificationsState) {
            is NotificationsState.Loading -> {
                LoadingContent(colors = colors)
            }

            is NotificationsState.Error -> {
                // state.message is shown exactly as given, so any wording of the error text comes
                // from wherever the Error state was built.
                ErrorContent(
                    message = state.message,
                    colors = colors,
                    onRetry = { viewModel.retry() }
                )
            }

            is NotificationsState.Success -> {
                // An empty list is still a Success here and is handled inside NotificationsContent
                // as its own empty view, not as an error.
                NotificationsContent(
                    notifications = state.notifications,
                    colors = colors
                )
            }
        }
    }
}

/**
 * Loading state content with a centered hourglass and loading text.
 */
@Composable
private fun LoadingContent(colors: SmartGoColorScheme) {
    val strings = localStrings.current
    // fillMaxSize inside the parent Column takes the height left below the header, so
    // Alignment.Center centers the hourglass and label in that area rather than on the whole
    // screen.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.medium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AdaptiveText(
                text = "⏳",
                style = AppTypography.display.copy(fontSize = 64.sp)
            )
            AdaptiveText(
                text = strings.loading,
                style = AppTypography.subHeadline,
                color = colors.textSecondary
            )
        }
    }
}

/**
 * Error state content with message and retry button.
 */
@Composable
private fun ErrorContent(
    message: String,
    colors: SmartGoColorScheme,
    onRetry: () -> Unit
) {
    val strings = localStrings.current
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The outer padding keeps a long error message from running to the screen edges, since the
        // message text has no line limit.
        Column(
            modifier = Modifier.padding(Spacing.xLarge),
            verticalArrangement = Arrangement.spacedBy(Spacing.medium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AdaptiveText(
                text = "⚠️",
                style = AppTypography.display.copy(fontSize = 64.sp)
            )
            AdaptiveText(
                text = strings.error,
                style = AppTypography.subHeadline,
                color = colors.textPrimary
            )
            AdaptiveText(
                text = message,
                style = AppTypography.body,
                color = colors.textSecondary
            )
            // This spacer adds to the Column's spacedBy gap, so the retry button sits further from
            // the text above it than the text lines sit from each other.
            Spacer(modifier = Modifier.height(Spacing.medium))
            PrimaryButton(
                text = strings.retry,
                onClick = onRetry
            )
        }
    }
}

/**
 * Notifications content with list or empty state.
 */
@Composable
private fun NotificationsContent(
    notifications: List<Notification>,
    colors: SmartGoColorScheme
) {
    val strings = localStrings.current

    // The empty check comes first, so the count header in the else branch only ever shows counts
    // of one or more.
    if (notifications.isEmpty()) {
        // Empty state
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                AdaptiveText(
                    text = "🔔",
                    style = AppTypography.display.copy(fontSize = 64.sp)
                )
                Spacer(modifier = Modifier.height(Spacing.medium))
                AdaptiveText(
                    text = strings.notificationsEmpty,
                    style = AppTypography.subHeadline,
                    color = colors.textMuted
                )
                AdaptiveText(
                    text = strings.notificationsEmpty,
                    style = AppTypography.body,
                    color = colors.textMuted
                )
            }
        }
    } else {
        // Notifications list
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header with count
            Column(
                modifier = Modifier
                    .padding(horizontal = Spacing.xLarge, vertical = Spacing.large),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AdaptiveText(
                    text = strings.settingsNotifications,
                    style = AppTypography.display,
                    color = colors.textPrimary
                )
                // Worked example: a size of 1 gives "1 notification", and a size of 3 gives "3
                // notifications". This text is built in English here rather than taken from
                // strings.
                AdaptiveText(
                    text = "${notifications.size} notification${if (notifications.size != 1) "s" else ""}",
                    style = AppTypography.body,
                    color = colors.textSecondary
                )
            }

            // Scrollable list of notification cards
            AdaptiveLazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = Spacing.large),
                contentPadding = PaddingValues(bottom = 100.dp),
                verticalArrangement = Arrangement.spacedBy(Spacing.medium)
            ) {
                // items(count) with no key identifies each card by its position in the list. The
                // weight(1f) on the list gives it only the height left under the count header, so
                // the list scrolls while the header stays put. The 100 dp bottom content padding
                // lets the last card scroll clear of the bottom edge.
                items(notifications.size) { index ->
                    NotificationCard(
                        notification = notifications[index],
                        colors = colors
                    )
                }
            }
        }
    }
}

/**
 * Individual notification card with title, description, timestamp, and optional image.
 */
@Composable
private fun NotificationCard(
    notification: Notification,
    colors: SmartGoColorScheme
) {
    val shape = RoundedCornerShape(16.dp)

    // The focused colours and the 2 dp brand border are passed in so that, when this card has
    // focus, its background and outline differ from the other cards.
    AdaptiveSurface(
        onClick = {
            // Tapping a notification with a URL currently does nothing
            if (notification.url != null) {
            }
        },
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        containerColor = colors.backgroundSurface,
        focusedContainerColor = colors.backgroundElevated,
        focusedBorderColor = colors.brandPrimary,
        focusedBorderWidth = 2.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Spacing.large),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Notification image or icon
            if (notification.image != null) {
                // AsyncImage loads the picture from notification.image asynchronously.
                // ContentScale.Crop fills the 64 dp square and trims any overflow, so images of
                // any aspect ratio keep the same thumbnail size as the fallback icon box.
                AsyncImage(
                    model = notification.image,
                    contentDescription = notification.title,
                    modifier = Modifier
                        .size(64.dp)
                        .clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop
                )
            } else {
                // Default notification icon
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(colors.brandPrimary.copy(alpha = 0.2f)),
                    contentAlignment = Alignment.Center
                ) {
                    AdaptiveText(
                        text = "🔔",
                        style = AppTypography.title.copy(fontSize = 32.sp)
                    )
                }
            }

            // The text column after this spacer has weight(1f), so it takes all the width left
            // after the 64 dp thumbnail and this gap, and long text wraps instead of widening the
            // row.
            Spacer(modifier = Modifier.width(Spacing.medium))

            // Notification content
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Title
                AdaptiveText(
                    text = notification.title,
                    style = AppTypography.body.copy(fontWeight = FontWeight.Bold),
                    color = colors.textPrimary
                )

                Spacer(modifier = Modifier.height(4.dp))

                // Description
                AdaptiveText(
                    text = notification.description,
                    style = AppTypography.body,
                    color = colors.textSecondary,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis
                )

                // Only the description is capped, at three lines with an ellipsis. The title above
                // has no line limit and can wrap onto as many lines as it needs.
                Spacer(modifier = Modifier.height(4.dp))

                // Timestamp
                AdaptiveText(
                    text = formatRelativeTime(notification.createdAt),
                    style = AppTypography.caption,
                    color = colors.textMuted
                )
            }
        }
    }
}

/**
 * Formats an ISO timestamp to a relative time string.
 *
 * Examples:
 * - "Just now"
 * - "5 minutes ago"
 * - "2 hours ago"
 * - "3 days ago"
 */
private fun formatRelativeTime(isoTimestamp: String): String {
    // Any exception thrown while parsing or computing lands in the catch below. The catch returns
    // the input unchanged, so the card still shows readable text when the format does not match.
    return try {
        // A new formatter is made on each call because SimpleDateFormat instances are not safe to
        // share between threads. The pattern has no zone field, so the time is read as UTC,
        // the zone the server sends.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        // DateFormat.parse(String) reads from the start of the text and may stop before its end,
        // so text after the seconds, such as a fraction or a zone suffix, is ignored. A string
        // that does not match the pattern throws ParseException.
        val date = sdf.parse(isoTimestamp)
        val now = Date()

        // If the date is null, the fallback counts from the epoch start, which gives a very large
        // day count. A timestamp later than now makes the difference negative, so every unit below
        // is negative and the when falls through to "Just now".
        val diffInMillis = now.time - (date?.time ?: 0L)
        // Each step uses Long integer division, which truncates: 90 minutes gives 1 hour, and 47
        // hours gives 1 day.
        val diffInSeconds = diffInMillis / 1000
        val diffInMinutes = diffInSeconds / 60
        val diffInHours = diffInMinutes / 60
        val diffInDays = diffInHours / 24

        // The branches go from the largest unit down, so only the biggest non-zero unit is shown.
        // For example, 3,700 seconds is 61 minutes and 1 hour, which reads as "1 hour ago".
        // Anything under 60 seconds reads as "Just now".
        when {
            // The singular form is used only when the count is exactly 1. These labels are fixed
            // English text, not taken from localStrings.
            diffInDays > 0 -> "${diffInDays} day${if (diffInDays == 1L) "" else "s"} ago"
            diffInHours > 0 -> "${diffInHours} hour${if (diffInHours == 1L) "" else "s"} ago"
            diffInMinutes > 0 -> "${diffInMinutes} minute${if (diffInMinutes == 1L) "" else "s"} ago"
            else -> "Just now"
        }
    } catch (e: Exception) {
        // If parsing fails, return the original timestamp
        isoTimestamp
    }
}
