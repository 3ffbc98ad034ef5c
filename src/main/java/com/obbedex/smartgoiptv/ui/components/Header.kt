/*
 * Builds the app's top bars in Jetpack Compose: a main header with logo and circular action
 * buttons, the logo itself, and a titled screen bar. AppHeader places EnhancedSmartGoLogo at the
 * start and a row of buttons at the end, passing each click lambda through unchanged.
 * NotificationButton adds a count badge, and TimeDisplay is added only when DeviceConfig.isTv()
 * returns true. Sizes and spacing switch on DeviceConfig.isMobile() at composition time. Each
 * button keeps its own remembered focus flag, which is wired up only on the TV branch, while
 * ScreenHeader wraps a Material3 TopAppBar and SmartGoLogo simply delegates to the enhanced logo.
 */
package com.obbedex.smartgoiptv.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.R
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.ComponentSize
import com.obbedex.smartgoiptv.ui.theme.SemanticColors
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/** Enhanced Professional Header with prominent SmartGo identity */
@Composable
fun AppHeader(
  modifier: Modifier = Modifier,
  notificationCount: Int = 0,
  onSearchClick: () -> Unit = {},
  onFavoritesClick: () -> Unit = {},
  onNotificationsClick: () -> Unit = {},
  onProfileClick: () -> Unit = {},
) {
  val colors = SmartGoThemeColors.colors
  val screenPadding = AdaptiveSpacing.screenPadding()
  // Mobile gets a fixed 64dp, other devices get ComponentSize.headerHeight. The same value sizes
  // both the Surface and the inner Row, so the buttons are centred vertically across the whole
  // bar.
  val headerHeight = if (DeviceConfig.isMobile()) 64.dp else ComponentSize.headerHeight
  val shadowElevation = if (DeviceConfig.isMobile()) 4.dp else 8.dp

  // The Surface is transparent so the Box gradient below shows through. The shadow shape rounds
  // only the bottom corners, and with a positive elevation the shadow modifier also clips the
  // content to that shape.
  Surface(
    modifier =
      modifier
        .fillMaxWidth()
        .height(headerHeight)
        .shadow(
          elevation = shadowElevation,
          shape = RoundedCornerShape(bottomStart = 16.dp, bottomEnd = 16.dp),
        ),
    color = Color.Transparent,
    contentColor = colors.textPrimary,
  ) {
    // The gradient runs from opaque at the top to 0.90 alpha at the bottom. Padding comes after
    // background, so the gradient spans the full width while the content is inset by
    // screenPadding.
    Box(
      modifier =
        Modifier.fillMaxWidth()
          .background(
            Brush.verticalGradient(
              colors =
                listOf(
                  colors.backgroundElevated,
                  colors.backgroundElevated.copy(alpha = 0.95f),
                  colors.backgroundElevated.copy(alpha = 0.90f),
                )
            )
          )
          .padding(horizontal = screenPadding),
      contentAlignment = Alignment.TopStart,
    ) {
      // SpaceBetween pushes the logo to the start edge and the action group to the end edge.
      Row(
        modifier = Modifier.fillMaxWidth().height(headerHeight),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        EnhancedSmartGoLogo()

        Row(
          horizontalArrangement =
            Arrangement.spacedBy(if (DeviceConfig.isMobile()) 8.dp else 12.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          // The click lambda is passed by position as the third parameter, onClick.
          AnimatedHeaderIconButton(icon = Icons.Outlined.Search, contentDescription = "Search", onSearchClick)

          AnimatedHeaderIconButton(
            icon = Icons.Filled.Favorite,
            contentDescription = "Favorites",
            onFavoritesClick,
          )

          NotificationButton(notificationCount = notificationCount, onClick = onNotificationsClick)

          AnimatedHeaderIconButton(
            icon = Icons.Filled.AccountCircle,
            contentDescription = "Profile",
            onProfileClick,
          )

          // The clock is appended as the last item in the action row, and only on TV.
          if (DeviceConfig.isTv()) {
            TimeDisplay()
          }
        }
      }
    }
  }
}

@Composable
private fun AnimatedHeaderIconButton(
  icon: androidx.compose.ui.graphics.vector.ImageVector,
  contentDescription: String,
  onClick: () -> Unit,
) {
  val colors = SmartGoThemeColors.colors
  // The card is the icon plus 12dp. For example, 24+12 gives 36dp when isMobile() is true, and
  // 28+12 gives 40dp otherwise.
  val buttonSize = if (DeviceConfig.isMobile()) 24.dp else 28.dp
  val containerSize = buttonSize + 12.dp
  // Only the onFocusChanged callback writes isFocused, and that callback is attached only on the
  // TV branch. On other devices it stays false, so the unfocused colours and elevation apply.
  var isFocused by remember { mutableStateOf(false) }

  AnimatedVisibility(
    visible = true,
    enter = fadeIn() + slideInHorizontally(),
    exit = fadeOut() + slideOutHorizontally(),
  ) {
    // onFocusChanged sits before focusable so it sees the focus state of that focusable. The 2dp
    // brand border is added only while focused, and a focus change recomposes this chain.
    Card(
      modifier = Modifier.size(containerSize).then(if (DeviceConfig.isTv()) Modifier.onFocusChanged { isFocused = it.isFocused }.focusable().then(if (isFocused) Modifier.border(2.dp, colors.brandPrimary, CircleShape) else Modifier) else Modifier),
      shape = CircleShape,
      colors = CardDefaults.cardColors(
        containerColor = if (isFocused && DeviceConfig.isTv()) colors.backgroundPrimary.copy(alpha = 0.9f) else colors.backgroundPrimary.copy(alpha = 0.7f),
      ),
      elevation = CardDefaults.cardElevation(defaultElevation = if (isFocused && DeviceConfig.isTv()) 4.dp else 2.dp),
    ) {
      IconButton(onClick = onClick, modifier = Modifier.fillMaxSize(),
        colors = IconButtonDefaults.iconButtonColors(
          containerColor = Color.Transparent,
          contentColor = if (isFocused) colors.textPrimary else colors.textSecondary,
        ),
      ) {
        Icon(imageVector = icon, contentDescription = contentDescription, modifier = Modifier.size(buttonSize))
      }
    }
  }
}

@Composable
private fun NotificationButton(notificationCount: Int, onClick: () -> Unit) {
  val colors = SmartGoThemeColors.colors
  val buttonSize = if (DeviceConfig.isMobile()) 24.dp else 28.dp
  val containerSize = buttonSize + 12.dp
  var isFocused by remember { mutableStateOf(false) }

  // This uses the same focus, border, alpha and elevation pattern as AnimatedHeaderIconButton,
  // without the AnimatedVisibility wrapper.
  Card(
    modifier = Modifier.size(containerSize).then(if (com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig.isTv()) Modifier.onFocusChanged { isFocused = it.isFocused }.focusable()
      .then(if (isFocused) Modifier.border(2.dp, colors.brandPrimary, CircleShape) else Modifier) else Modifier
    ),
    shape = CircleShape,
    colors = CardDefaults.cardColors(
      containerColor = if (isFocused && com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig.isTv()) colors.backgroundPrimary.copy(alpha = 0.9f) else colors.backgroundPrimary.copy(alpha = 0.7f),
    ),
    elevation = CardDefaults.cardElevation(defaultElevation = if (isFocused && com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig.isTv()) 4.dp else 2.dp),
  ) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
      BadgedBox(badge = {
          if (notificationCount > 0) {
            Badge(containerColor = SemanticColors.Error, contentColor = Color.White) {
              // Counts above 99 are capped, so 150 shows "99+" and 42 shows "42". The 10sp bold
              // caption keeps the text inside the small badge.
              Text(text = if (notificationCount > 99) "99+" else notificationCount.toString(), style = AppTypography.caption.copy(fontSize = 10.sp, fontWeight = FontWeight.Bold))
            }
          }
        }) {
          IconButton(onClick = onClick, modifier = Modifier.fillMaxSize(),
            colors = IconButtonDefaults.iconButtonColors(
              containerColor = Color.Transparent,
              contentColor = if (isFocused) colors.textPrimary else colors.textSecondary,
            ),
          ) {
            Icon(Icons.Filled.Notifications, "Notifications", Modifier.size(buttonSize))
          }
        }
    }
  }
}

@Composable
private fun TimeDisplay() {
  val colors = SmartGoThemeColors.colors
  // The formatter is remembered so it is not rebuilt on each recomposition. HH:mm is a 24-hour
  // clock, so a quarter past two in the afternoon shows "14:15".
  val timeFormat = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }
  // The value is seeded right away, so the first frame shows the time before the effect's loop
  // runs.
  var currentTime by remember { mutableStateOf(timeFormat.format(Date())) }

  // The Unit key starts this effect once when TimeDisplay enters composition, and leaving
  // composition cancels the coroutine, which ends the loop. It polls each second, but writing an
  // equal string to mutableStateOf does not trigger a recomposition, so the Text redraws only when
  // the minute changes.
  LaunchedEffect(Unit) {
    while (true) {
      currentTime = timeFormat.format(Date())
      delay(1000)
    }
  }

  Card(
    colors =
      CardDefaults.cardColors(containerColor = colors.backgroundPrimary.copy(alpha = 0.5f)),
    shape = RoundedCornerShape(8.dp),
    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
  ) {
    Text(
      text = currentTime,
      modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
      style =
        AppTypography.body.copy(fontSize = if (DeviceConfig.isMobile()) 14.sp else 16.sp, fontWeight = FontWeight.Medium),
      color = colors.textPrimary,
    )
  }
}

/** Enhanced SmartGo Logo with modern design */
@Composable
fun EnhancedSmartGoLogo(modifier: Modifier = Modifier) {
  val colors = SmartGoThemeColors.colors
  // The logo is 36dp when isMobile() is true and 44dp otherwise. The icon inside is 0.6 of that,
  // so 21.6dp or 26.4dp.
  val logoSize = if (DeviceConfig.isMobile()) 36.dp else 44.dp
  val titleSize = if (DeviceConfig.isMobile()) 18.sp else 24.sp

  // clip comes before background, so the horizontal brand tint follows the 12dp corners. The tint
  // fades from 0.15 alpha to transparent across the width.
  Row(
    modifier =
      modifier
        .clip(RoundedCornerShape(12.dp))
        .background(
          Brush.horizontalGradient(
            colors =
              listOf(
                colors.brandPrimary.copy(alpha = 0.15f),
                colors.brandPrimary.copy(alpha = 0.05f),
                Color.Transparent,
              )
          )
        )
        .padding(horizontal = 12.dp, vertical = 6.dp),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(10.dp),
  ) {
    // The transparent circular Card supplies the round shape and the 6dp shadow. The inner Box
    // paints the brand gradient inside that circle.
    Card(
      modifier = Modifier.size(logoSize),
      shape = CircleShape,
      colors = CardDefaults.cardColors(containerColor = Color.Transparent),
      elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
    ) {
      Box(
        modifier =
          Modifier.fillMaxSize()
            .background(
              Brush.linearGradient(
                colors =
                  listOf(
                    colors.brandPrimary,
                    colors.brandPrimary.copy(alpha = 0.8f),
                  )
              )
            ),
        contentAlignment = Alignment.Center,
      ) {
        // The white tint replaces the drawable's own colours so the mark stands out on the brand
        // gradient.
        Icon(
          painter = painterResource(id = R.drawable.logo),
          contentDescription = "Smart Go Logo",
          modifier = Modifier.size(logoSize * 0.6f),
          tint = Color.White,
        )
      }
    }

    // The title is split into two Texts so that "GO" can use the brand colour while "SMART" uses
    // the primary text colour.
    Row(
      horizontalArrangement = Arrangement.spacedBy(4.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Text(
        text = "SMART",
        style =
          AppTypography.headline.copy(
            fontSize = titleSize,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 1.sp,
          ),
        color = colors.textPrimary,
      )

      Text(
        text = "GO",
        style =
          AppTypography.headline.copy(
            fontSize = titleSize,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 1.sp,
          ),
        color = colors.brandPrimary,
      )

      // The IPTV tag and the spacer before it are left out when isMobile() is true.
      if (!DeviceConfig.isMobile()) {
        Spacer(modifier = Modifier.width(4.dp))
        Card(
          shape = RoundedCornerShape(4.dp),
          colors =
            CardDefaults.cardColors(containerColor = colors.brandPrimary.copy(alpha = 0.2f)),
        ) {
          Text(
            text = "IPTV",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            style =
              AppTypography.caption.copy(
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.5.sp,
              ),
            color = colors.brandPrimary,
          )
        }
      }
    }
  }
}

/** Professional Screen Header with back navigation and actions */
@Composable
fun ScreenHeader(
  title: String,
  modifier: Modifier = Modifier,
  onBackClick: (() -> Unit)? = null,
  actions: @Composable () -> Unit = {},
  showSearch: Boolean = false,
  onSearchClick: () -> Unit = {},
) {
  val colors = SmartGoThemeColors.colors
  val spacing = AdaptiveSpacing.screenPadding()
  // Mobile uses 56dp and other devices use ComponentSize.headerHeight. The height modifier below
  // forces this onto the TopAppBar.
  val headerHeight = if (DeviceConfig.isMobile()) 56.dp else ComponentSize.headerHeight

  TopAppBar(
    title = { AdaptiveText(text = title, style = AppTypography.headline.copy(fontSize = if (DeviceConfig.isMobile()) 20.sp else 24.sp), color = colors.textPrimary) },
    navigationIcon = {
      if (onBackClick != null) {
        IconButton(onClick = onBackClick) {
          Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "Back",
            tint = colors.textPrimary,
          )
        }
      }
    },
    actions = {
      if (showSearch) {
        IconButton(onClick = onSearchClick) {
          Icon(
            imageVector = Icons.Outlined.Search,
            contentDescription = "Search",
            tint = colors.textSecondary,
          )
        }
      }
      actions()
    },
    colors =
      TopAppBarDefaults.topAppBarColors(
        containerColor = colors.backgroundElevated,
        titleContentColor = colors.textPrimary,
        navigationIconContentColor = colors.textPrimary,
        actionIconContentColor = colors.textSecondary,
      ),
    modifier =
      modifier
        .fillMaxWidth()
        .height(headerHeight)
        .shadow(
          elevation = 2.dp,
          shape = RoundedCornerShape(bottomStart = 12.dp, bottomEnd = 12.dp),
        ),
  )
}

/** Shows the SmartGo logo via [EnhancedSmartGoLogo] */
@Composable
fun SmartGoLogo(modifier: Modifier = Modifier) {
  // The modifier is passed straight through, so both names render the same logo.
  EnhancedSmartGoLogo(modifier)
}
