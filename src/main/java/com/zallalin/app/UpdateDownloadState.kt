/*
 * Four states an update download can be in: idle, downloading, downloaded, error.
 */
package com.zallalin.app

enum class UpdateDownloadState {
    IDLE,
    DOWNLOADING,
    DOWNLOADED,
    ERROR
}
