/*
 * Runs MainActivity under Robolectric against a local HttpServer that serves files from the stubs
 * directory, so each fetch hits known config, page and APK content. The config hook lets a test
 * rewrite or break config.json. The rule launches the activity before the test body runs, so tests
 * that change the hook call relaunch to run start again, and the hook is reset after each test.
 * The helpers wait for text by substring, click it, and call the WebView's registered bridge as
 * the page's JavaScript would.
 */
package com.zallalin.app

import android.os.Environment
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    companion object {
        // Identity by default. A test swaps it to alter or fail the config.json body.
        var config = { json: String -> json }
        private lateinit var server: HttpServer

        @JvmStatic @BeforeClass fun serveStubs() {
            // Set before any activity launches, so start fetches from this server.
            serverUrl = "http://127.0.0.1:8765"
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 8765), 0)
            server.createContext("/") {
                // A missing file throws, dropping the connection.
                val body = File("stubs" + it.requestURI.path).run { if (name == "config.json") config(readText()).toByteArray() else readBytes() }
                it.sendResponseHeaders(200, body.size.toLong())
                it.responseBody.use { out -> out.write(body) }
            }
            server.start()
        }

        @JvmStatic @AfterClass fun stop() = server.stop(0)
    }

    /**
     * Restores the identity hook so a changed config does not leak into the next test.
     */
    @After fun reset() { config = { it } }

    private fun relaunch() = compose.activityRule.scenario.recreate()

    /**
     * Waits up to 10 s for any node whose text contains the given string.
     */
    private fun see(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text, true).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) {
        see(text)
        compose.onNodeWithText(text, true).performClick()
    }

    private val activity get() = compose.activity

    private fun bridge() = shadowOf(activity.webView).getJavascriptInterface("Android") as WebAppInterface

    @Test fun splashShowsTheConfigThenOnboarding() {
        see("Stub Title")
        see("1 / 2")
    }

    @Test fun splashFallsBackToAppNameWhenNothingAnswers() {
        // Throwing in the handler drops the connection, so the fetch fails and the splash falls
        // back to the app name.
        config = { error("no answer") }
        relaunch()
        see("ZallaLin")
    }

    @Test fun onboardingStepsThroughSlidesAndIsSeenOnce() {
        click("(Next)")
        see("Second slide")
        click("अघिल्लो")
        see("First slide")
        click("(Next)")
        click("(Get Started)")
        see("Stub update")
        relaunch()
        // After Get Started the onboarding version is stored, so the relaunch goes straight to the
        // web app and its update dialog.
        see("Stub update")
        compose.onNodeWithText("First slide").assertDoesNotExist()
    }

    @Test fun bridgeSavesPdfsRetriesFailedLoadsAndReopensOnboarding() {
        click("(Skip)")
        click("(Remind Me Later)")
        bridge().savePdfBase64("JVBERi0=", "a.pdf")
        assertEquals("%PDF-", File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "a.pdf").readText())
        bridge().savePdfBase64("not base64!", "b.pdf")
        assertEquals("PDF save failed", ShadowToast.getTextOfLatestToast())
        // Simulates a failed main-frame load to bring up the retry overlay.
        shadowOf(activity.webView).webViewClient.onReceivedError(activity.webView, -2, "", "")
        click("(Retry)")
        assertEquals(1, shadowOf(activity.webView).reloadInvocations)
        bridge().showOnboarding()
        see("First slide")
    }

    @Test fun forcedUpdateDownloadsAndInstallsAndAFailedOneOffersTheBrowser() {
        // Relies on the stub config spelling the flag exactly as "forceUpdate":false, with no
        // spaces.
        config = { it.replace("\"forceUpdate\":false", "\"forceUpdate\":true") }
        relaunch()
        click("(Skip)")
        see("Stub update")
        compose.onNodeWithText("(Remind Me Later)", true).assertDoesNotExist()
        click("(Update Now)")
        click("(Install Update)")
        assertEquals(File("stubs/app.apk").readText(), File(activity.cacheDir, "update.apk").readText())
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).nextStartedActivity.type)
        // The server has no such file, so the download ends in ERROR and the browser fallback
        // appears.
        bridge().downloadAndInstallUpdate("$serverUrl/missing.apk")
        click("ब्राउजरबाट")
        assertEquals("$serverUrl/missing.apk", shadowOf(activity).nextStartedActivity.dataString)
    }
}
