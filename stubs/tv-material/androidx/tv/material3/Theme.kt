// Stand-in of androidx.tv.material3 (theme and text) for builds and tests here, where no registry
// serves that library. Only the members the project calls. MaterialTheme, Typography and Text hand
// on to androidx.compose.material3; they keep the calls' look, not the real library's TV tokens.
package androidx.tv.material3

import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/** Marks the TV Material APIs that callers opt in to; nothing here requires it. */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalTvMaterial3Api

/** The fifteen text slots of the theme; the same class as Material3's. */
typealias Typography = androidx.compose.material3.Typography

/**
 * Provides [typography] to the content. No colour scheme is taken: the components below get their
 * colours from their `*Defaults.colors(...)` arguments.
 */
@Composable
fun MaterialTheme(
    typography: Typography = androidx.compose.material3.MaterialTheme.typography,
    content: @Composable () -> Unit
) {
    androidx.compose.material3.MaterialTheme(typography = typography, content = content)
}

/**
 * Text in the current content colour (the focused or resting one inside [Surface], [Card],
 * [Button] and [IconButton]) unless [color] is given.
 */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current
) {
    androidx.compose.material3.Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = style
    )
}
