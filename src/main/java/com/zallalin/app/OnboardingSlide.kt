/*
 * Describes one onboarding page; slide position and count are strings, and imageUrl may be null.
 */
package com.zallalin.app

import androidx.compose.ui.graphics.Color

data class OnboardingSlide(
    val slideNumber: String,
    val totalSlides: String,
    val badge: String,
    val title: String,
    val description: String,
    val iconEmoji: String,
    val accentColor: Color,
    val imageUrl: String? = null
)
