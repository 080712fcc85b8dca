/*
 * Holds one update description as an immutable value; any field not passed at construction takes
 * the default shown.
 */
package com.zallalin.app

data class RemoteAppUpdate(
    val latestVersion: String = "1.0.3",
    val latestVersionCode: Int = 4,
    val minVersionCode: Int = 4,
    val forceUpdate: Boolean = false,
    val title: String = "नयाँ संस्करण उपलब्ध छ!",
    val message: String = "",
    val changelog: List<String> = emptyList(),
    val apkUrl: String = "https://downloads.example/app-release.apk"
)
