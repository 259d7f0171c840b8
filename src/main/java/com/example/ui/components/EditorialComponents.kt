/*
 * Supplies stateless Compose building blocks for an editorial look: a header bar, section labels,
 * cards, pill buttons, a five-step rating row and a round action button. Each one reads its
 * palette from UkuxThemeTokens.colors and its text styles from MaterialTheme.typography during
 * composition, and keeps no state of its own. User actions go back to the caller through lambda
 * parameters, so any selection or rating value lives in the caller and must be passed back in.
 * EditorialFeatureCard builds its heading with EditorialMixedSerifTitle. Several pieces share the
 * same traits: a 1.dp outline in colors.border, 14.dp card corners, 38.dp outlined icon circles,
 * and a test tag that is added only when one is given.
 */
package com.example.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.example.R
import com.example.ui.theme.UkuxThemeTokens
import com.example.ui.theme.cormorantSerifFamily

// Inverts the illustration colours for the dark theme and lowers its alpha.
private val invertedIllustrationMatrix = ColorMatrix(
    floatArrayOf(
        -0.85f, 0f, 0f, 0f, 235f,
        0f, -0.85f, 0f, 0f, 230f,
        0f, 0f, -0.85f, 0f, 222f,
        0f, 0f, 0f, 0.72f, 0f
    )
)

/**
 * Draws a header whose leading side depends on showBrand: either the wordmark image with a
 * subtitle, or a back button followed by an uppercased title. The search and menu buttons on the
 * trailing side appear in both modes. When showBrand is false and onBack is null, the back button
 * still shows, but tapping it does nothing.
 */
@Composable
fun UkuxTopBar(
    showBrand: Boolean,
    title: String? = null,
    onBack: (() -> Unit)? = null,
    onOpenSearch: () -> Unit,
    onOpenMenu: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = UkuxThemeTokens.colors

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.background)
            .statusBarsPadding()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            if (showBrand) {
                Column {
                    Image(
                        painter = painterResource(R.drawable.encabezado),
                        contentDescription = stringResource(R.string.app_brand_wordmark),
                        modifier = Modifier
                            .height(28.dp)
                            .testTag("brand_wordmark"),
                        contentScale = ContentScale.Fit,
                        colorFilter = ColorFilter.tint(colors.textPrimary)
                    )
                    Text(
                        text = stringResource(R.string.app_subtitle_heart_of_earth),
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            } else {
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(
                        onClick = { onBack?.invoke() },
                        modifier = Modifier.testTag("top_bar_back_button")
                    ) {
                        // The IconButton provides the touch target and ripple. This bordered 38.dp
                        // circle is only the visible outline inside it, and the same frame is
                        // repeated for search and menu.
                        Box(
                            modifier = Modifier
                                .size(38.dp)
                                .border(1.dp, colors.border, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                                contentDescription = stringResource(R.string.cd_navigate_back),
                                modifier = Modifier.size(18.dp),
                                tint = colors.textPrimary
                            )
                        }
                    }
                    Spacer(Modifier.width(8.dp))
                    // A null title falls back to the wordmark text. For example, title "routes" is
                    // shown as "ROUTES". Kotlin's uppercase() ignores the device locale.
                    val dynamicTitle = title ?: stringResource(R.string.app_brand_wordmark)
                    Text(
                        text = dynamicTitle.uppercase(),
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.labelMedium,
                        maxLines = 1
                    )
                }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onOpenSearch, modifier = Modifier.testTag("header_search_button")) {
                    Box(
                        modifier = Modifier
                            .size(38.dp)
                            .border(1.dp, colors.border, CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Search,
                            contentDescription = stringResource(R.string.cd_open_search),
                            modifier = Modifier.size(18.dp),
                            tint = colors.textPrimary
                        )
                    }
                }
                IconButton(onClick = onOpenMenu, modifier = Modifier.testTag("header_menu_button")) {
                    Box(
                        modifier = Modifier
                            .size(38.dp)
                            .border(1.dp, colors.border, CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Menu,
                            contentDescription = stringResource(R.string.cd_open_menu),
                            modifier = Modifier.size(18.dp),
                            tint = colors.textPrimary
                        )
                    }
                }
            }
        }
        // The divider is a sibling of the padded row inside the column, so it runs the full width
        // under the horizontal padding.
        HorizontalDivider(thickness = 0.75.dp, color = colors.border)
    }
}

/**
 * Shows an uppercased label followed by a hairline that fills the rest of the row through
 * weight(1f). For example, "featured" renders as "FEATURED" and then a line to the end edge.
 */
@Composable
fun EditorialSectionHeader(
    title: String,
    modifier: Modifier = Modifier
) {
    val colors = UkuxThemeTokens.colors
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title.uppercase(),
            color = colors.textSecondary,
            style = MaterialTheme.typography.labelMedium
        )
        Spacer(Modifier.width(12.dp))
        HorizontalDivider(
            modifier = Modifier.weight(1f),
            thickness = 0.75.dp,
            color = colors.border
        )
    }
}

/**
 * Joins three strings into one AnnotatedString in which only italicPart is italic and uses
 * cormorantSerifFamily. The prefix and suffix keep the font from style. For example, "The ",
 * "quiet", " coast" reads "The quiet coast" with only "quiet" styled. Because modifier follows
 * style in the parameter list, callers passing a modifier usually name it.
 */
@Composable
fun EditorialMixedSerifTitle(
    romanPrefix: String,
    italicPart: String,
    suffix: String = "",
    style: TextStyle = MaterialTheme.typography.headlineMedium,
    modifier: Modifier = Modifier
) {
    val colors = UkuxThemeTokens.colors
    Text(
        text = buildAnnotatedString {
            append(romanPrefix)
            // The SpanStyle sets only fontStyle and fontFamily, so size, weight and colour still
            // come from style and the color argument.
            withStyle(
                SpanStyle(
                    fontStyle = FontStyle.Italic,
                    fontFamily = cormorantSerifFamily
                )
            ) {
                append(italicPart)
            }
            append(suffix)
        },
        color = colors.textPrimary,
        style = style,
        modifier = modifier
    )
}

/**
 * Lays out a fully clickable card: an image or plain colour block with an optional badge, then the
 * category, a mixed serif title, the description, and an action label with an arrow. The action
 * label is plain text, so the whole Surface handles the tap through onClick.
 */
@Composable
fun EditorialFeatureCard(
    category: String,
    romanPrefix: String,
    italicPart: String,
    suffix: String = "",
    description: String,
    actionLabel: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    illustration: Int? = null,
    badge: String? = null,
    testTag: String? = null
) {
    val colors = UkuxThemeTokens.colors
    // Modifier.then(Modifier) adds nothing, so the tag is attached only when testTag is non-null.
    val cardMod = modifier
        .fillMaxWidth()
        .then(if (testTag != null) Modifier.testTag(testTag) else Modifier)

    Surface(
        onClick = onClick,
        modifier = cardMod,
        shape = RoundedCornerShape(14.dp),
        color = colors.surface,
        border = BorderStroke(1.dp, colors.border)
    ) {
        Column(modifier = Modifier.padding(22.dp)) {
            // The block is 118.dp tall when an illustration is given and 56.dp otherwise, leaving
            // a shorter sand strip. Clipping before the background makes both the colour and the
            // cropped image follow the 10.dp corners.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(if (illustration != null) 118.dp else 56.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(colors.sandBlock)
            ) {
                if (illustration != null) {
                    // illustration is a drawable resource id passed to painterResource. Crop fills
                    // the block even when the image's aspect ratio differs.
                    Image(
                        painter = painterResource(illustration),
                        contentDescription = stringResource(R.string.cd_editorial_illustration),
                        modifier = Modifier
                            .fillMaxSize()
                            .alpha(if (colors.isDark) 0.8f else 0.92f),
                        contentScale = ContentScale.Crop,
                        colorFilter = if (colors.isDark) {
                            // The colour matrix is used only when colors.isDark is true. In light
                            // mode the filter is null and the image is drawn as is, with alpha
                            // 0.92 instead of 0.8.
                            ColorFilter.colorMatrix(invertedIllustrationMatrix)
                        } else {
                            null
                        }
                    )
                }
                if (badge != null) {
                    // The badge is declared after the image in the same Box, so it is drawn on top
                    // of it. The first padding(12.dp) acts as an outer margin from the corner. The
                    // second padding is applied after the background and border, so it is the
                    // inner spacing of the pill. RoundedCornerShape(50) means 50 percent corners,
                    // which gives the pill shape.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(12.dp)
                            .background(colors.surface.copy(alpha = 0.88f), RoundedCornerShape(50))
                            .border(0.75.dp, colors.border, RoundedCornerShape(50))
                            .padding(horizontal = 10.dp, vertical = 4.dp)
                    ) {
                        Text(
                            text = badge.uppercase(),
                            color = colors.textSecondary,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
            Text(
                text = category.uppercase(),
                color = colors.textSecondary,
                style = MaterialTheme.typography.labelSmall
            )
            Spacer(Modifier.height(6.dp))
            EditorialMixedSerifTitle(
                romanPrefix = romanPrefix,
                italicPart = italicPart,
                suffix = suffix,
                style = MaterialTheme.typography.headlineMedium
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = description,
                color = colors.textSecondary,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = actionLabel,
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.labelLarge
                )
                Spacer(Modifier.width(6.dp))
                // The arrow is a literal character, not a string resource, so it is not
                // translated.
                Text(
                    text = "→",
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
    }
}

/**
 * A non-clickable container with the card's outline and corners. tinted switches the fill from
 * surface to sandBlock. Content runs in ColumnScope inside the padding, which defaults to 20.dp on
 * every side, so callers can use weight and align.
 */
@Composable
fun EditorialCardSurface(
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(20.dp),
    tinted: Boolean = false,
    content: @Composable ColumnScope.() -> Unit
) {
    val colors = UkuxThemeTokens.colors
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = if (tinted) colors.sandBlock else colors.surface,
        border = BorderStroke(1.dp, colors.border)
    ) {
        Column(modifier = Modifier.padding(padding), content = content)
    }
}

/**
 * Picks colours with disabled taking priority over active. Disabled gives a half-transparent
 * sandBlock fill and textSecondary text. Active gives an accent fill with onAccent text. Otherwise
 * the fill is surface with textPrimary text.
 */
@Composable
fun EditorialPillButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    highlighted: Boolean = false,
    enabled: Boolean = true,
    testTag: String? = null
) {
    val colors = UkuxThemeTokens.colors
    // selected and highlighted look the same here; either one makes the pill active.
    val active = selected || highlighted
    val container = when {
        !enabled -> colors.sandBlock.copy(alpha = 0.5f)
        active -> colors.accent
        else -> colors.surface
    }
    val content = when {
        !enabled -> colors.textSecondary
        active -> colors.onAccent
        else -> colors.textPrimary
    }
    // The border checks only active, not enabled. For example, enabled = false with selected =
    // true gives a faded sand fill inside an accent outline.
    val border = if (active) colors.accent else colors.border

    Surface(
        onClick = onClick,
        modifier = modifier
            .defaultMinSize(minHeight = 48.dp)
            .then(if (testTag != null) Modifier.testTag(testTag) else Modifier),
        shape = RoundedCornerShape(50),
        color = container,
        border = BorderStroke(1.dp, border),
        enabled = enabled
    ) {
        Box(
            modifier = Modifier.padding(horizontal = 18.dp, vertical = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(text = text, color = content, style = MaterialTheme.typography.labelLarge)
        }
    }
}

/**
 * A stateless 1 to 5 rating: the caller owns value and must write it back from onValueChange for
 * the display to move. The right-hand label shows lowHint at 1, highHint at 5, and "n / 5"
 * otherwise, so 3 shows "3 / 5". Out-of-range values are not clamped. For example, 0 shows "0 / 5"
 * with no dots filled, and 7 shows "7 / 5" with all five filled and none enlarged.
 */
@Composable
fun EditorialScaleSelector(
    label: String,
    value: Int,
    lowHint: String,
    highHint: String,
    onValueChange: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = UkuxThemeTokens.colors
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = label,
                color = colors.textPrimary,
                style = MaterialTheme.typography.titleSmall
            )
            Text(
                text = when (value) {
                    1 -> lowHint
                    5 -> highHint
                    else -> "$value / 5"
                },
                color = colors.textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            (1..5).forEach { n ->
                val isActive = n <= value
                // The outer 48.dp box is the touch target, while the visible dot inside is
                // smaller. Clipping before clickable keeps the ripple circular. Tapping the
                // current dot reports the same value again rather than clearing it.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .clickable { onValueChange(n) },
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        modifier = Modifier
                            .size(if (n == value) 28.dp else 22.dp)
                            .clip(CircleShape)
                            .background(if (isActive) colors.accent else colors.surface)
                            .border(
                                1.dp,
                                if (isActive) colors.accent else colors.border,
                                CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = n.toString(),
                            color = if (isActive) colors.onAccent else colors.textSecondary,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a round accent button of the given size, 56.dp by default, with a slight shadow. The
 * caller supplies the icon. Surface passes contentColor down as the local content colour, so an
 * Icon without its own tint is drawn in onAccent.
 */
@Composable
fun EditorialCircularFab(
    onClick: () -> Unit,
    contentDescription: String,
    modifier: Modifier = Modifier,
    size: Dp = 56.dp,
    icon: @Composable () -> Unit
) {
    val colors = UkuxThemeTokens.colors
    Surface(
        onClick = onClick,
        modifier = modifier.size(size),
        shape = CircleShape,
        color = colors.accent,
        contentColor = colors.onAccent,
        shadowElevation = 2.dp
    ) {
        // Surface passes its minimum size down to its content. This Box therefore fills the whole
        // circle, and Alignment.Center places the icon in the middle.
        Box(contentAlignment = Alignment.Center) {
            icon()
        }
    }
}
