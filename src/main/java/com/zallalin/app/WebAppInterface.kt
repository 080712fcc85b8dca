/*
 * Exposes four methods to JavaScript in a WebView, each passing its arguments unchanged to a
 * callback given at construction, so the host decides what happens.
 */
package com.zallalin.app

import android.webkit.JavascriptInterface

class WebAppInterface(
    private val onOpenOnboarding: () -> Unit,
    private val onPrintDocument: () -> Unit,
    private val onSaveBase64Pdf: (String, String) -> Unit,
    private val onTriggerUpdate: (String) -> Unit
) {
    /**
     * The annotation is needed for JavaScript to see each method; WebView calls them on a
     * background thread.
     */
    @JavascriptInterface
    fun showOnboarding() {
        onOpenOnboarding()
    }

    @JavascriptInterface
    fun printDocument() {
        onPrintDocument()
    }

    @JavascriptInterface
    fun savePdfBase64(base64Data: String, filename: String) {
        onSaveBase64Pdf(base64Data, filename)
    }

    @JavascriptInterface
    fun downloadAndInstallUpdate(apkUrl: String) {
        onTriggerUpdate(apkUrl)
    }
}
