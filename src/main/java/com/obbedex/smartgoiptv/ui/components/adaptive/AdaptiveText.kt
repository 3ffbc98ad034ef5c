package com.obbedex.smartgoiptv.ui.components.adaptive

import androidx.compose.foundation.basicMarquee
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Text as TvText
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors

/**
 * 적응형 텍스트 컴포넌트
 *
 * 기기 유형에 따라 TV 또는 모바일 Text 컴포넌트를 사용합니다.
 *
 * 특수 처리:
 * - `basicMarquee` (marquee=true 시): 좁은 공간 제목을 좌우 스크롤로 표시
 *
 * 사용법:
 * ```kotlin
 * AdaptiveHeadline(text = "제목")
 * AdaptiveBody(text = "본문")
 * ```
 *
 * @param text 표시할 텍스트
 * @param modifier Modifier
 * @param style TextStyle (기본: AppTypography.body)
 * @param color 텍스트 색상
 * @param textAlign 정렬
 * @param maxLines 최대 줄 수
 * @param overflow 오버플로 처리
 * @param marquee 좌우 스크롤 활성화 (좁은 공간 ellipsis 대체)
 */
@Composable
fun AdaptiveText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = AppTypography.body,
    color: Color = SmartGoThemeColors.colors.textPrimary,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    marquee: Boolean = true
) {
    // marquee defaults to true, so text held to one line scrolls sideways unless a caller passes
    // false. basicMarquee measures its content with unbounded width, which would keep any text on
    // one line, so it applies only when maxLines is 1; longer text wraps and keeps its maxLines
    // and overflow.
    val finalModifier = if (marquee && maxLines == 1) modifier.basicMarquee() else modifier

    // Both branches receive identical arguments, so this flag only selects the TV or mobile Text
    // implementation and never changes layout inputs.
    if (DeviceConfig.useTvComponents) {
        TvText(
            text = text,
            modifier = finalModifier,
            style = style,
            color = color,
            textAlign = textAlign,
            maxLines = maxLines,
            overflow = overflow
        )
    } else {
        Text(
            text = text,
            modifier = finalModifier,
            style = style,
            color = color,
            textAlign = textAlign,
            maxLines = maxLines,
            overflow = overflow
        )
    }
}

// ============================================================================
// 자주 사용하는 적응형 텍스트 바로가기
// ============================================================================

/**
 * 화면 제목용 적응형 텍스트
 */
@Composable
fun AdaptiveHeadline(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = SmartGoThemeColors.colors.textPrimary,
    maxLines: Int = Int.MAX_VALUE
) {
    // None of the shortcuts expose marquee: held to one line they scroll, and with more lines
    // they wrap with the Ellipsis passed here. Styles come from AdaptiveTypography rather
    // than the AppTypography.body default.
    AdaptiveText(
        text = text,
        modifier = modifier,
        style = AdaptiveTypography.headline(),
        color = color,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis
    )
}

/**
 * 섹션 제목용 적응형 텍스트
 */
@Composable
fun AdaptiveTitle(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = SmartGoThemeColors.colors.textPrimary,
    maxLines: Int = Int.MAX_VALUE
) {
    AdaptiveText(
        text = text,
        modifier = modifier,
        style = AdaptiveTypography.title(),
        color = color,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis
    )
}

/**
 * 본문 텍스트용 적응형 텍스트
 */
@Composable
fun AdaptiveBody(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = SmartGoThemeColors.colors.textPrimary,
    maxLines: Int = Int.MAX_VALUE
) {
    AdaptiveText(
        text = text,
        modifier = modifier,
        style = AdaptiveTypography.body(),
        color = color,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis
    )
}

/**
 * 보조 텍스트용 적응형 텍스트
 */
@Composable
fun AdaptiveCaption(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = SmartGoThemeColors.colors.textSecondary,
    maxLines: Int = Int.MAX_VALUE
) {
    AdaptiveText(
        text = text,
        modifier = modifier,
        style = AdaptiveTypography.caption(),
        color = color,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis
    )
}
