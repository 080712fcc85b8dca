/*
 * Holds fixed composable lambdas as vals of one object, so each is built once and the same
 * instance is returned on every access. Ten take a RowScope receiver and render one styled Text,
 * so they can only run as the content of Row-based slots such as button bodies. Two have no
 * receiver and can sit in any slot, and one runs in an AnimatedVisibilityScope. Each Text lambda
 * uses only literals.
 */
package com.zallalin.app

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsMainActivityKt {
    /**
     * The receiver means this can only be invoked as AnimatedVisibility content; it ignores the
     * scope and just calls ZallaLinSplashScreen.
     */
    internal val splashContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        ZallaLinSplashScreen()
    }

    /**
     * The explicit white colour overrides whatever content colour the enclosing slot provides.
     */
    internal val updateNowLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "अहिले नै अपडेट गर्नुहोस् (Update Now) \uD83D\uDCF2",
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Padding and centred alignment come from the Text itself, not the caller; its colour value is
     * the same as versionBadge's.
     */
    internal val downloadCompleteText: @Composable () -> Unit = {
        Text(
            text = "✓ नयाँ एप डाउनलोड सम्पन्न भयो! तलको बटन थिची इन्स्टल गर्नुहोस्।",
            modifier = Modifier.padding(10.dp),
            color = Color(0xFF34D399),
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
    }

    /**
     * Same 15.sp bold white styling as updateNowLabel; change both together to keep them alike.
     */
    internal val installUpdateLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "इन्स्टल गर्नुहोस् (Install Update) \uD83D\uDCE5",
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Sets no colour, so the text takes the enclosing slot's content colour, unlike the white
     * labels.
     */
    internal val retryDownloadLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "पुनः प्रयास",
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }

    internal val openInBrowserLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "ब्राउजरबाट",
            color = Color.White,
            fontSize = 13.sp
        )
    }

    internal val remindMeLaterLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "पछि सम्झाउनुहोस् (Remind Me Later)",
            color = Color(0xFF94A3B8),
            fontSize = 13.sp
        )
    }

    /**
     * The version is a literal, so it changes only when this string is edited.
     */
    internal val versionBadge: @Composable () -> Unit = {
        Text(
            text = "v1.0.3 Official Android App",
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
            color = Color(0xFF34D399),
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * Sets no colour, so, like previousLabel, it follows the slot's content colour.
     */
    internal val skipLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "छोड्नुहोस् (Skip) ⏩",
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * Same 15.sp as nextLabel but SemiBold and uncoloured, so it reads with less emphasis.
     */
    internal val previousLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "⬅\uFE0F अघिल्लो",
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    internal val nextLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "अर्को (Next) ➡\uFE0F",
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }

    internal val getStartedLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "सुरु गर्नुहोस् (Get Started) \uD83D\uDE80",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Same Nepali text as retryDownloadLabel plus an English gloss, at 16.sp bold white instead of
     * 13.sp in the slot's colour.
     */
    internal val retryLoadLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "पुनः प्रयास (Retry)",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
