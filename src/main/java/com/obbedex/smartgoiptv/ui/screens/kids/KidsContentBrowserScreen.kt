/*
 * Shows the items of one kids section, looked up by id or name, as a grid of cards, with a back
 * action and a way to open the player for an item. A keyed effect fetches every section, picks the
 * matching one and copies its items, name, emoji and colour into local Compose state. Until it
 * finishes, the screen shows a loading text. It then shows either an empty message or a grid of
 * KidsContentCard. Every card uses the section's colour and emoji and reports a type-and-id key
 * through onNavigateToPlayer.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.api.KidsSectionContent
import com.obbedex.smartgoiptv.network.api.KidsSectionData
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.SmartGoIconButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveGridCells
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyVerticalGrid
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

/**
 * The screen owns all of its state. Everything drawn below reads the values that the
 * LaunchedEffect writes, and each write recomposes the header and the body. When no section is
 * found, the header keeps its defaults and the body shows the empty message.
 */
@Composable
fun KidsContentBrowserScreen(
    categoryId: String,
    onNavigateBack: () -> Unit,
    onNavigateToPlayer: (contentId: String) -> Unit,
) {
    // Both values are read again on each composition, and many sizes below switch on isMobile.
    val isMobile = DeviceConfig.isMobile()
    val screenPadding = AdaptiveSpacing.screenPadding()
    val scope = rememberCoroutineScope()
    var section by remember { mutableStateOf<KidsSectionData?>(null) }
    // Drives both the count badge in the header and the grid. An empty list, whether from a failed
    // load or a section with no items, selects the empty-state branch once loading is done.
    var contentItems by remember { mutableStateOf<List<KidsSectionContent>>(emptyList()) }
    // Starts true so that the first frame shows the loading text rather than a brief empty message
    // before the request returns.
    var isLoading by remember { mutableStateOf(true) }
    // These defaults stay on screen if the request fails or no section matches: a blank title, the
    // TV emoji and the purple accent.
    var sectionName by remember { mutableStateOf("") }
    var sectionEmoji by remember { mutableStateOf("📺") }
    var sectionColor by remember { mutableStateOf(KidsColors.purple) }

    // Keyed on categoryId, so the lookup runs once per id and starts again if the id changes.
    LaunchedEffect(categoryId) {
        try {
            // The whole section list is fetched and filtered on the device, so the screen depends
            // only on getSections.
            val response = NetworkModule.kidsApiService.getSections()
            // A response with success false or no data leaves every state at its default, which
            // leads to the empty-state branch.
            if (response.success && response.data != null) {
                val sections = response.data.sections
                // The id is compared as text, so categoryId must match the id's toString form
                // exactly: "7" matches id 7, but "07" or " 7" does not. The categories screen
                // sends names such as "cartoons", which match the section's name in any case.
                val found = sections.find { it.id.toString() == categoryId || it.name.equals(categoryId, ignoreCase = true) }
                // When no section matches, nothing is written here and contentItems stays empty.
                if (found != null) {
                    section = found
                    contentItems = found.content
                    sectionName = found.name
                    sectionEmoji = found.emoji
                    // parseColor throws for text it cannot read, such as a colour without its
                    // leading '#'. That case falls back to purple, so one bad colour never breaks
                    // the screen.
                    val colorResult = try {
                        Color(AndroidColor.parseColor(found.color))
                    } catch (e: Exception) {
                        KidsColors.purple
                    }
                    sectionColor = colorResult
                }
            }
        } catch (e: Exception) {
            // Error loading content
        }
        // Set after success, no match or a caught failure alike, so any of these paths leaves the
        // loading state.
        isLoading = false
    }

    // Vertical layout: header row, a fixed gap, then one body branch that takes the rest of the
    // height through weight(1f).
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        KidsColors.background,
                        Color(0xFF16213E)
                    )
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(screenPadding, if (isMobile) Spacing.small else Spacing.medium),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The left group holds the back button, the section emoji and the section name, tinted
            // with the section colour.
            Row(
                horizontalArrangement = Arrangement.spacedBy(
                    if (isMobile) Spacing.small else Spacing.medium
                ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SmartGoIconButton(
                    onClick = onNavigateBack,
                ) {
                    AdaptiveText(
                        text = "←",
                        style = AppTypography.body.copy(
                            fontSize = if (isMobile) 14.sp else 18.sp
                        ),
                        color = KidsColors.textPrimary,
                    )
                }

                AdaptiveText(
                    text = sectionEmoji,
                    style = AppTypography.display.copy(
                        fontSize = if (isMobile) 24.sp else 32.sp
                    ),
                )

                AdaptiveText(
                    text = sectionName,
                    style = if (isMobile) {
                        AppTypography.title.copy(fontWeight = FontWeight.Bold)
                    } else {
                        AppTypography.headline.copy(fontWeight = FontWeight.Bold)
                    },
                    color = sectionColor,
                )
            }

            // Count badge. It reads contentItems.size, so it shows "0 elements" while loading and
            // when nothing matched. Its alpha-tinted colours come from the section colour.
            AdaptiveSurface(
                onClick = {},
                shape = RoundedCornerShape(if (isMobile) 12.dp else 20.dp),
                containerColor = sectionColor.copy(alpha = 0.2f),
                contentColor = sectionColor.copy(alpha = 0.3f),
            ) {
                AdaptiveText(
                    text = "${contentItems.size} elements",
                    modifier = Modifier.padding(
                        if (isMobile) Spacing.small else Spacing.large,
                        Spacing.small
                    ),
                    style = if (isMobile) {
                        AppTypography.caption.copy(fontWeight = FontWeight.SemiBold)
                    } else {
                        AppTypography.body.copy(fontWeight = FontWeight.SemiBold)
                    },
                    color = KidsColors.textPrimary,
                )
            }
        }

        Spacer(modifier = Modifier.height(Spacing.medium))

        // Only one branch runs at a time: loading text, the empty message, or the grid. Each one
        // uses weight(1f) to fill the height left under the header.
        if (isLoading) {
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                AdaptiveText(text = "Chargement...", style = AppTypography.body, color = KidsColors.cyan)
            }
        } else if (contentItems.isEmpty()) {
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    AdaptiveText(text = "📭", style = AppTypography.display.copy(fontSize = 48.sp))
                    Spacer(modifier = Modifier.height(Spacing.medium))
                    AdaptiveText(text = "Aucun contenu disponible", style = AppTypography.body, color = KidsColors.textSecondary)
                    Spacer(modifier = Modifier.height(Spacing.large))
                    // Gives a second way back from the empty state that uses the same
                    // onNavigateBack callback as the header button.
                    AdaptiveSurface(
                        onClick = onNavigateBack,
                        shape = RoundedCornerShape(12.dp),
                        containerColor = sectionColor.copy(alpha = 0.3f),
                        contentColor = sectionColor.copy(alpha = 0.5f),
                    ) {
                        AdaptiveText(
                            text = "Retour",
                            modifier = Modifier.padding(16.dp, 8.dp),
                            style = AppTypography.body,
                            color = KidsColors.textPrimary,
                        )
                    }
                }
            }
        } else {
            // Fixed column counts, 2 on mobile and 5 otherwise. The bottom content padding, 60 or
            // 100 dp, lets the last row scroll fully clear of the bottom edge.
            AdaptiveLazyVerticalGrid(
                columns = AdaptiveGridCells.Fixed(if (isMobile) 2 else 5),
                modifier = Modifier.weight(1f).padding(screenPadding, 0.dp),
                contentPadding = PaddingValues(
                    bottom = if (isMobile) 60.dp else 100.dp
                ),
                verticalArrangement = Arrangement.spacedBy(
                    if (isMobile) Spacing.small else Spacing.medium
                ),
                horizontalArrangement = Arrangement.spacedBy(
                    if (isMobile) Spacing.small else Spacing.medium
                ),
            ) {
                // Items are laid out by index into the list. The player key joins type and id with
                // an underscore: type "movie" with id 42 gives "movie_42".
                items(contentItems.size) { index ->
                    val content = contentItems[index]
                    KidsContentCard(
                        content = content,
                        accentColor = sectionColor,
                        emoji = sectionEmoji,
                        isMobile = isMobile,
                        onClick = { onNavigateToPlayer("${content.type}_${content.id}") }
                    )
                }
            }
        }
    }
}

/**
 * Draws one item as a focusable card, with an image zone over a one-line name. The layout changes
 * when the type is exactly "live": live items get a circular, uncropped logo and a smaller play
 * button in the corner. Other types get a cropped full-width image with a centred play button.
 */
@Composable
internal fun KidsContentCard(
    content: KidsSectionContent,
    accentColor: Color,
    emoji: String,
    isMobile: Boolean = false,
    onClick: () -> Unit,
) {
    // Every size below comes in a mobile and a larger value, picked once from isMobile.
    val cornerRadius = if (isMobile) 14.dp else 18.dp
    val iconSize = if (isMobile) 32.dp else 48.dp
    val iconFontSize = if (isMobile) 16.sp else 24.sp
    val playButtonSize = if (isMobile) 32.dp else 38.dp
    val playEmojiSize = if (isMobile) 12.sp else 16.sp

    // The big cover wins when it is non-blank, then a non-blank icon, else null. With null,
    // AsyncImage has no image to load, and the card still shows its gradient, badge and play
    // button.
    val imageUrl = content.coverBig?.takeIf { it.isNotBlank() }
        ?: content.icon?.takeIf { it.isNotBlank() }

    // Exact, case-sensitive match, so "Live" or "LIVE" get the non-live layout.
    val isLive = content.type == "live"
    // Removes both tag forms wherever they occur, then trims. "|ENF-KIDS| Rabbit Adventures "
    // becomes "Rabbit Adventures". The image's contentDescription uses the raw name, not this
    // cleaned one.
    val name = content.name
        .replace("|ENF-KIDS|", "")
        .replace("[ENF-KIDS]", "")
        .trim()

    // Focus is shown through the accent border, 2 or 4 dp, plus a 4% scale-up, so the section
    // colour also marks the selected card.
    AdaptiveSurface(
        onClick = onClick,
        shape = RoundedCornerShape(cornerRadius),
        containerColor = Color(0xFF2D2D44),
        contentColor = Color(0xFF3D3D54),
        focusedBorderColor = accentColor,
        focusedBorderWidth = if (isMobile) 2.dp else 4.dp,
        focusScale = 1.04f,
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
        ) {
            // Image zone
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(
                        when {
                            // For the same card width, 1.55 gives live items a taller image zone
                            // than 16:9, which is about 1.78.
                            isLive -> 1.55f
                            else -> 16f / 9f
                        }
                    ),
                contentAlignment = if (isLive) Alignment.Center else Alignment.TopStart
            ) {
                // Children of the Box are drawn in order, so the dim backdrop, the logo circle,
                // the gradient, the badge and the play button stack from bottom to top.
                if (isLive) {
                    // Square channel logo (no crop)
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0xFF1A1A2E).copy(alpha = 0.5f))
                    )
                    // The logo is 48 or 62 dp inside a 58 or 74 dp circle, which leaves a 5 or 6
                    // dp ring. Fit scaling keeps the whole logo visible inside it.
                    Box(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(if (isMobile) 58.dp else 74.dp)
                            .clip(CircleShape)
                            .background(Color.White.copy(alpha = 0.1f)),
                        contentAlignment = Alignment.Center
                    ) {
                        AsyncImage(
                            model = imageUrl,
                            contentDescription = content.name,
                            modifier = Modifier.size(if (isMobile) 48.dp else 62.dp),
                            contentScale = ContentScale.Fit,
                        )
                    }
                } else {
                    // Wide image cropped to fill (16:9)
                    AsyncImage(
                        model = imageUrl,
                        contentDescription = content.name,
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(topStart = cornerRadius, topEnd = cornerRadius)),
                        contentScale = ContentScale.Crop,
                    )
                }

                // Gradient fade at bottom of image
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                colors = listOf(
                                    Color.Transparent,
                                    Color.Black.copy(alpha = 0.5f)
                                )
                            )
                        )
                )

                // Type badge top-left
                Box(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(Spacing.small)
                        .clip(RoundedCornerShape(if (isMobile) 6.dp else 8.dp))
                        .background(accentColor)
                        .padding(Spacing.small, 2.dp)
                ) {
                    // Known types get a fixed label. Any other type, including null if the field
                    // allows it, shows the section emoji instead.
                    AdaptiveText(
                        text = when (content.type) {
                            "series" -> "SERIE"
                            "live" -> "LIVE"
                            "movie" -> "FILM"
                            else -> emoji
                        },
                        style = AppTypography.caption.copy(
                            fontSize = if (isMobile) 8.sp else 10.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        color = Color.White
                    )
                }

                // Play button: bottom-right for live, centered otherwise
                Box(
                    modifier = Modifier
                        .align(if (isLive) Alignment.BottomEnd else Alignment.Center)
                        .padding(if (isLive) Spacing.small else 0.dp)
                        .size(if (isLive) playButtonSize * 0.82f else playButtonSize)
                        .clip(CircleShape)
                        .background(accentColor.copy(alpha = 0.9f)),
                    contentAlignment = Alignment.Center
                ) {
                    // The play button is smaller for live items: 82% of 38 dp gives about 31 dp on
                    // larger screens, and 82% of 32 dp gives about 26 dp on mobile.
                    AdaptiveText(
                        text = "▶",
                        style = AppTypography.title.copy(fontSize = playEmojiSize),
                        color = Color.White
                    )
                }
            }

            // Info zone — name only
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        if (isMobile) Spacing.small else Spacing.medium,
                        Spacing.small
                    ),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Long names are cut to one line with an ellipsis, so every card in a grid row
                // keeps the same height.
                AdaptiveText(
                    text = name,
                    style = if (isMobile) {
                        AppTypography.caption.copy(
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold
                        )
                    } else {
                        AppTypography.body.copy(
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                    },
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
