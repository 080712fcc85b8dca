/*
 * Three app-level screen states, declared as splash, onboarding, main app.
 */
package com.zallalin.app

enum class AppScreenState {
    SPLASH,
    ONBOARDING,
    MAIN_APP
}
