// Stand-in of androidx.tv.material3 (clickable Surface, Card, Button, IconButton and their
// *Defaults, Border) for builds and tests here, where no registry serves that library. Only the
// members and parameters the project passes. Each component is one focusable, clickable box built
// on androidx.compose.foundation: container and content colour, border and scale follow its focus
// (and enabled) state; content colour reaches Text and icons through Material3's LocalContentColor.
// No glow, pressed-state tokens or TV-specific focus handling of the real library.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/** A border stroke drawn in [shape]. */
@Immutable
class Border(val border: BorderStroke, val shape: Shape)

/** Shape of a clickable surface, card or button. */
@Immutable
class ClickableSurfaceShape internal constructor(internal val shape: Shape)

/** Container and content colours per state; disabled ones apply when `enabled` is false. */
@Immutable
class ClickableSurfaceColors internal constructor(
    internal val containerColor: Color,
    internal val contentColor: Color,
    internal val focusedContainerColor: Color,
    internal val focusedContentColor: Color,
    internal val disabledContainerColor: Color,
    internal val disabledContentColor: Color
)

/** Resting and focused border; `null` draws none. */
@Immutable
class ClickableSurfaceBorder internal constructor(
    internal val border: Border?,
    internal val focusedBorder: Border?
)

/** Scale while focused (1 at rest). */
@Immutable
class ClickableSurfaceScale internal constructor(internal val focusedScale: Float)

/** Defaults of [Surface]: surface colours at rest, inverse colours when focused. */
object ClickableSurfaceDefaults {
    fun shape(shape: Shape = RoundedCornerShape(8.dp)) = ClickableSurfaceShape(shape)

    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surface,
        contentColor: Color = MaterialTheme.colorScheme.onSurface,
        focusedContainerColor: Color = MaterialTheme.colorScheme.inverseSurface,
        focusedContentColor: Color = MaterialTheme.colorScheme.inverseOnSurface
    ) = stateColors(containerColor, contentColor, focusedContainerColor, focusedContentColor)

    fun border(border: Border? = null, focusedBorder: Border? = null) =
        ClickableSurfaceBorder(border, focusedBorder)

    fun scale(focusedScale: Float = 1.1f) = ClickableSurfaceScale(focusedScale)
}

/** Defaults of [Card]. */
object CardDefaults {
    fun shape(shape: Shape = RoundedCornerShape(8.dp)) = ClickableSurfaceShape(shape)

    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surfaceVariant,
        focusedContainerColor: Color = containerColor
    ) = stateColors(
        containerColor, MaterialTheme.colorScheme.onSurfaceVariant,
        focusedContainerColor, MaterialTheme.colorScheme.onSurfaceVariant
    )

    fun border(focusedBorder: Border? = null) = ClickableSurfaceBorder(null, focusedBorder)

    fun scale(focusedScale: Float = 1.1f) = ClickableSurfaceScale(focusedScale)
}

/** Defaults of [Button]: a pill, inverted when focused. */
object ButtonDefaults {
    fun shape(shape: Shape = RoundedCornerShape(percent = 50)) = ClickableSurfaceShape(shape)

    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surfaceVariant,
        contentColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
        focusedContainerColor: Color = MaterialTheme.colorScheme.onSurface,
        focusedContentColor: Color = MaterialTheme.colorScheme.surface,
        disabledContainerColor: Color = containerColor.copy(alpha = containerColor.alpha * 0.4f),
        disabledContentColor: Color = contentColor.copy(alpha = 0.38f)
    ) = ClickableSurfaceColors(
        containerColor, contentColor, focusedContainerColor, focusedContentColor,
        disabledContainerColor, disabledContentColor
    )

    fun border(border: Border? = null, focusedBorder: Border? = null) =
        ClickableSurfaceBorder(border, focusedBorder)

    fun scale(focusedScale: Float = 1.1f) = ClickableSurfaceScale(focusedScale)
}

/** Defaults of [IconButton]: a circle, inverted when focused. */
object IconButtonDefaults {
    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surfaceVariant,
        contentColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
        focusedContainerColor: Color = MaterialTheme.colorScheme.onSurface,
        focusedContentColor: Color = MaterialTheme.colorScheme.surface
    ) = stateColors(containerColor, contentColor, focusedContainerColor, focusedContentColor)

    fun scale(focusedScale: Float = 1.1f) = ClickableSurfaceScale(focusedScale)
}

// Disabled colours, where a caller can't give them, are the resting ones dimmed.
private fun stateColors(container: Color, content: Color, focusedContainer: Color, focusedContent: Color) =
    ClickableSurfaceColors(
        container, content, focusedContainer, focusedContent,
        container.copy(alpha = container.alpha * 0.4f), content.copy(alpha = 0.38f)
    )

/** A clickable, focusable surface; [content] is laid out in a Box as on the real one. */
@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: ClickableSurfaceShape = ClickableSurfaceDefaults.shape(),
    colors: ClickableSurfaceColors = ClickableSurfaceDefaults.colors(),
    border: ClickableSurfaceBorder = ClickableSurfaceDefaults.border(),
    scale: ClickableSurfaceScale = ClickableSurfaceDefaults.scale(),
    content: @Composable BoxScope.() -> Unit
) = FocusableBox(onClick, modifier, enabled, shape.shape, colors, border, scale, content)

/** A clickable card; [content] stacks in a column. */
@Composable
fun Card(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: ClickableSurfaceShape = CardDefaults.shape(),
    colors: ClickableSurfaceColors = CardDefaults.colors(),
    scale: ClickableSurfaceScale = CardDefaults.scale(),
    border: ClickableSurfaceBorder = CardDefaults.border(),
    content: @Composable ColumnScope.() -> Unit
) = FocusableBox(onClick, modifier, true, shape.shape, colors, border, scale) { Column(content = content) }

/** A button; [content] is a centred row in the theme's label style. */
@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: ClickableSurfaceShape = ButtonDefaults.shape(),
    colors: ClickableSurfaceColors = ButtonDefaults.colors(),
    scale: ClickableSurfaceScale = ButtonDefaults.scale(),
    border: ClickableSurfaceBorder = ButtonDefaults.border(),
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
    content: @Composable RowScope.() -> Unit
) = FocusableBox(onClick, modifier, enabled, shape.shape, colors, border, scale) {
    ProvideTextStyle(MaterialTheme.typography.labelLarge) {
        Row(
            Modifier.padding(contentPadding),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            content = content
        )
    }
}

/** A round icon button; [content] is centred. */
@Composable
fun IconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ClickableSurfaceColors = IconButtonDefaults.colors(),
    scale: ClickableSurfaceScale = IconButtonDefaults.scale(),
    content: @Composable BoxScope.() -> Unit
) = FocusableBox(onClick, modifier, enabled, CircleShape, colors, ClickableSurfaceBorder(null, null), scale) {
    Box(contentAlignment = Alignment.Center, content = content)
}

// The one body of all four: focus comes from the clickable's interaction source and picks the
// colours, border and scale; the scale is drawn, so it doesn't move the neighbours.
@Composable
private fun FocusableBox(
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    shape: Shape,
    colors: ClickableSurfaceColors,
    border: ClickableSurfaceBorder,
    scale: ClickableSurfaceScale,
    content: @Composable BoxScope.() -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val container = when {
        !enabled -> colors.disabledContainerColor
        focused -> colors.focusedContainerColor
        else -> colors.containerColor
    }
    val contentColor = when {
        !enabled -> colors.disabledContentColor
        focused -> colors.focusedContentColor
        else -> colors.contentColor
    }
    val shownBorder = if (focused) border.focusedBorder ?: border.border else border.border
    val shownScale = if (focused) scale.focusedScale else 1f
    Box(
        modifier = modifier
            .graphicsLayer { scaleX = shownScale; scaleY = shownScale }
            .then(shownBorder?.let { Modifier.border(it.border, it.shape) } ?: Modifier)
            .clip(shape)
            .background(container, shape)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            ),
        propagateMinConstraints = true
    ) {
        CompositionLocalProvider(LocalContentColor provides contentColor) { content() }
    }
}
