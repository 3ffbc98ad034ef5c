/*
 * Draws the rows of the home screen. Each row is a SectionTitle over an AdaptiveLazyRow whose
 * horizontal padding matches the title's, so the cards line up under their heading. The
 * continue-watching, live-channel and content rows draw nothing, title included, when their list
 * is empty. The category row always draws its title, and the hero section draws nothing only when
 * it has no movie at all. Subtitles and rank labels are built here from the item fields, while
 * navigation is left to the callbacks.
 */
package com.obbedex.smartgoiptv.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.network.models.Movie
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveCardSizes
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.components.CategoryCard
import com.obbedex.smartgoiptv.ui.components.ChannelCard
import com.obbedex.smartgoiptv.ui.components.LandscapeCard
import com.obbedex.smartgoiptv.ui.components.PosterCard
import com.obbedex.smartgoiptv.ui.components.SecondaryButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

/** Title of a home row, with an optional action button at its end. */
@Composable
private fun SectionTitle(title: String, subtitle: String? = null, action: String? = null, onAction: () -> Unit = {}) {
    // SpaceBetween pushes the title column to the start and the action button to the far end. The
    // button exists only when action is non-null, and onAction does nothing by default.
    val colors = SmartGoThemeColors.colors
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = AdaptiveSpacing.screenPadding(), vertical = Spacing.xSmall),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column {
            AdaptiveText(text = title, style = AppTypography.title, color = colors.textPrimary)
            subtitle?.let { AdaptiveText(text = it, style = AppTypography.caption, color = colors.textSecondary) }
        }
        action?.let { SecondaryButton(text = it, onClick = onAction) }
    }
}

/**
 * A composable getter, so screenPadding is read during composition at each use. It matches
 * SectionTitle's horizontal padding, so the first card sits under the start of the title.
 */
private val rowPadding @Composable get() = PaddingValues(horizontal = AdaptiveSpacing.screenPadding())

/** The category tiles at the top of home; TV gets wider gaps for the focus scale. */
@Composable
fun CategoryCarouselSection(categories: List<HomeCategoryItem>, onCategoryClick: (HomeCategoryItem) -> Unit, isTv: Boolean) {
    SectionTitle(LocalStrings.current.homeTitle)
    AdaptiveLazyRow(
        contentPadding = rowPadding,
        horizontalArrangement = Arrangement.spacedBy(if (isTv) Spacing.large else Spacing.small),
    ) {
        // Keys are category ids, so they must be unique within the list, since LazyRow rejects
        // duplicate keys.
        items(categories, key = { it.id }) { category ->
            CategoryCard(category.title, category.imageUrl, category.itemCount, onClick = { onCategoryClick(category) })
        }
    }
}

/**
 * The hero banner (the hero movie, else the first spotlight movie) over a row of the spotlight
 * movies; the banner fires onHeroClick, each spotlight movie its id.
 */
@Composable
fun HeroBannersSection(spotlightMovies: List<Movie>, heroMovie: Movie?, onHeroClick: () -> Unit, onMovieIdClick: (String) -> Unit) {
    // Picks the banner: heroMovie if given, else the first spotlight movie, which then also
    // appears in the row below. With neither, the section returns before drawing anything.
    val banner = heroMovie ?: spotlightMovies.firstOrNull() ?: return
    // The banner image uses the backdrop first, then the cover, then an empty string; a null name
    // shows as empty text.
    LandscapeCard(
        title = banner.name.orEmpty(),
        imageUrl = banner.backdropUrl ?: banner.coverUrl.orEmpty(),
        onClick = onHeroClick,
        modifier = Modifier.fillMaxWidth().padding(horizontal = AdaptiveSpacing.screenPadding()),
        subtitle = banner.plot,
    )
    // A hero movie with an empty spotlight list shows the banner alone, with no spotlight title or
    // row.
    if (spotlightMovies.isEmpty()) return
    SectionTitle(LocalStrings.current.homeSpotlight)
    AdaptiveLazyRow(contentPadding = rowPadding, horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
        items(spotlightMovies, key = { it.id }) { movie ->
            PosterCard(movie.name.orEmpty(), movie.coverUrl.orEmpty(), onClick = { onMovieIdClick(movie.id.toString()) })
        }
    }
}

/** Started titles with their progress; the title's action opens the movies. */
@Composable
fun ContinueWatchingSection(items: List<HomeContinueWatchingItem>, onItemClick: (HomeContinueWatchingItem) -> Unit, onNavigateToMovies: () -> Unit) {
    if (items.isEmpty()) return
    val strings = LocalStrings.current
    SectionTitle(strings.homeContinueWatching, action = strings.seeAll, onAction = onNavigateToMovies)
    AdaptiveLazyRow(contentPadding = rowPadding, horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
        items(items, key = { it.id }) { item ->
            Column(modifier = Modifier.width(AdaptiveCardSizes.continueWatchingCardWidth())) {
                // The subtitle joins the non-blank parts of episode and time left with " · ". An
                // empty episode with a time left of "45 min" gives "45 min"; two blank parts give
                // an empty subtitle.
                LandscapeCard(
                    title = item.title,
                    imageUrl = item.imageUrl,
                    onClick = { onItemClick(item) },
                    subtitle = listOf(item.episode, item.timeLeft).filter { it.isNotBlank() }.joinToString(" · "),
                )
                LinearProgressIndicator(
                    progress = { item.progress },
                    modifier = Modifier.fillMaxWidth().height(Spacing.xxSmall),
                    color = SmartGoThemeColors.colors.brandPrimary,
                )
            }
        }
    }
}

/** The live channels row; its action opens Live TV. */
@Composable
fun LiveChannelsSection(channels: List<HomeLiveChannelItem>, onChannelClick: (HomeLiveChannelItem) -> Unit, onNavigateToLiveTv: () -> Unit) {
    if (channels.isEmpty()) return
    val strings = LocalStrings.current
    SectionTitle(strings.homeLiveNow, strings.homeLiveNowSubtitle, strings.homeViewAllChannels, onNavigateToLiveTv)
    // The item content is built once per composition of the section and called with each item's
    // scope and index. The row is index-based and has no keys.
    val itemContent = LiveChannelItemContent(channels, AdaptiveCardSizes.liveChannelCardWidth(), onChannelClick)
    AdaptiveLazyRow(contentPadding = rowPadding, horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
        items(channels.size) { itemContent(this, it) }
    }
}

/** One live channel tile of [LiveChannelsSection]. */
@Composable
fun LiveChannelCard(channel: HomeLiveChannelItem, width: Dp, onClick: () -> Unit) {
    // A blank current program is passed as null rather than as empty text.
    ChannelCard(channel.name, channel.logoUrl, channel.currentProgram.ifBlank { null }, onClick, Modifier.width(width))
}

/**
 * A titled row of posters. highlightMostWatched puts each item's rank before its details; series
 * rows leave out the quality, which a series has per episode.
 */
@Composable
fun ContentRowSection(
    title: String,
    items: List<HomeContentItem>,
    onContentClick: (HomeContentItem) -> Unit,
    isSeriesRow: Boolean = false,
    highlightMostWatched: Boolean = false,
) {
    if (items.isEmpty()) return
    SectionTitle(title)
    AdaptiveLazyRow(contentPadding = rowPadding, horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
        // Items are addressed by index, so the rank label is the position plus one. For example,
        // index 2, a blank year, rating 7.46 and quality "HD" in a movie row with
        // highlightMostWatched give "#3 · ★ 7.5 · HD", and the same item in a series row gives "#3
        // · ★ 7.5". A rating of 0 or less is left out, and when every part is absent the subtitle
        // is null.
        items(items.size) { index ->
            val item = items[index]
            val details = listOfNotNull(
                "#${index + 1}".takeIf { highlightMostWatched },
                item.year.ifBlank { null },
                "★ %.1f".format(item.rating).takeIf { item.rating > 0f },
                item.quality.ifBlank { null }?.takeUnless { isSeriesRow },
            ).joinToString(" · ")
            PosterCard(item.title, item.imageUrl, onClick = { onContentClick(item) }, subtitle = details.ifBlank { null })
        }
    }
}
