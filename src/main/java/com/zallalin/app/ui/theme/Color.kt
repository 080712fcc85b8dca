/*
 * Opaque ARGB brand colours; Theme builds its dark scheme from the 80s, light from 40s.
 */
package com.zallalin.app.ui.theme

import androidx.compose.ui.graphics.Color

val Emerald80 = Color(0xFFA7F3D0)
val EmeraldGrey80 = Color(0xFFD1D5DB)
val Gold80 = Color(0xFFFDE68A)

val Emerald40 = Color(0xFF059669)
val EmeraldGrey40 = Color(0xFF4B5563)
val Gold40 = Color(0xFFD97706)
