/*
 * Renders a padded column with a title and a horizontally scrolling row of category cards. Tapping
 * a card passes that category's id to onNavigateToContentBrowser, so the caller decides where to
 * navigate.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

/**
 * Section des catégories avec défilement horizontal
 */
@Composable
internal fun KidsCategoriesSection(
    screenPadding: Dp,
    categories: List<KidsCategory>,
    isMobile: Boolean,
    onNavigateToContentBrowser: (String) -> Unit
) {
    // Only horizontal padding comes from screenPadding, so vertical spacing is left to the parent
    // layout.
    Column(
        modifier = Modifier.padding(horizontal = screenPadding)
    ) {
        // Titre
        AdaptiveText(
            text = "🎯 Parcourir par Categorie",
            style = AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold),
            color = KidsColors.pink
        )
        Spacer(modifier = Modifier.height(Spacing.medium))
        
        AdaptiveLazyRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.medium)
        ) {
            // One item is built per category, by index. An empty list shows the title above an
            // empty row.
            items(categories.size) { index ->
                val category = categories[index]
                // The lambda captures this card's own category, so tapping the third card sends
                // categories[2].id.
                CategoryCard(category, isMobile, onClick = { onNavigateToContentBrowser(category.id) })
            }
        }
    }
}
