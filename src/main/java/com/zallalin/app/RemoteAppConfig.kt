/*
 * Bundles remotely supplied splash, onboarding and update settings, holding slides both as a
 * parsed list and as rawSlidesJson text.
 */
package com.zallalin.app

data class RemoteAppConfig(
    val splashTitle: String?,
    val splashTagline: String?,
    val splashDuration: Long,
    val splashLogoUrl: String?,
    val onboardingEnabled: Boolean,
    val onboardingVersion: Int,
    val slides: List<OnboardingSlide>,
    val rawSlidesJson: String,
    val appUpdate: RemoteAppUpdate? = null
)
