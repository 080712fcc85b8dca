/*
 * Drives the app from a remote config. At launch it fetches config.json from serverUrl, shows a
 * splash for the configured time, and then shows either the onboarding slides or a WebView running
 * the web app, with an update dialog on top when a newer version code is offered. The activity's
 * Compose state fields (screen, config, update, downloadState, loadError) are what the UI reads,
 * so each step changes what is shown by assigning one of them. Slides are cached in
 * SharedPreferences, so a failed fetch can still reopen onboarding from the page. The page's
 * JavaScript bridge routes printing, PDF saving and APK download back into the activity on the UI
 * thread.
 */
package com.zallalin.app

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.*
import android.print.PrintManager
import android.util.Base64
import android.webkit.*
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.graphics.*
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.*
import androidx.compose.ui.unit.*
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.zallalin.app.AppScreenState.*
import com.zallalin.app.ComposableSingletonsMainActivityKt as Labels
import com.zallalin.app.UpdateDownloadState.*
import com.zallalin.app.ui.theme.ZallaLinTheme
import java.io.File
import java.net.URL
import kotlinx.coroutines.*
import org.json.*

/** The backend serving config.json and the web app's index.html. */
var serverUrl = "https://app.example"

/**
 * Yields null for an absent key or a JSON null instead of throwing, so optional text can fall back
 * to the caller's default.
 */
private fun JSONObject.str(key: String) = if (isNull(key)) null else getString(key)

/**
 * Every field is read with getString, so a slide missing one, or an accentColor that
 * Color.parseColor rejects, throws and fails the whole parse.
 */
private fun parseSlides(array: JSONArray) = List(array.length()) { i ->
    array.getJSONObject(i).run {
        OnboardingSlide(
            getString("slideNumber"), getString("totalSlides"), getString("badge"), getString("title"),
            getString("description"), getString("iconEmoji"),
            Color(android.graphics.Color.parseColor(getString("accentColor"))), str("imageUrl")
        )
    }
}

/**
 * Only slides is mandatory: getJSONArray throws without it, and start turns that into a null
 * config. Other top-level keys fall back, e.g. a missing splashDuration gives 2500 ms and a
 * missing onboardingEnabled gives false.
 */
private fun parseConfig(json: String) = JSONObject(json).run {
    val slides = getJSONArray("slides")
    // Supplies the fallback for each appUpdate field read with a default. forceUpdate falls back
    // to false instead.
    val defaults = RemoteAppUpdate()
    RemoteAppConfig(
        str("splashTitle"), str("splashTagline"), optLong("splashDuration", 2500), str("splashLogoUrl"),
        optBoolean("onboardingEnabled"), optInt("onboardingVersion"), parseSlides(slides), slides.toString(),
        optJSONObject("appUpdate")?.run {
            RemoteAppUpdate(
                optString("latestVersion", defaults.latestVersion), optInt("latestVersionCode", defaults.latestVersionCode),
                optInt("minVersionCode", defaults.minVersionCode), optBoolean("forceUpdate"), optString("title", defaults.title),
                optString("message"), optJSONArray("changelog")?.let { c -> List(c.length()) { c.getString(it) } } ?: defaults.changelog,
                optString("apkUrl", defaults.apkUrl)
            )
        }
    )
}

/**
 * Keeps one Bitmap state per url and, whenever url changes, hands it to loadSlideHeroImage on the
 * IO dispatcher. The caller gets null until that state is filled, and a null url never starts a
 * load.
 */
@Composable
private fun heroImage(url: String?) = remember(url) { mutableStateOf<Bitmap?>(null) }.also { image ->
    LaunchedEffect(url) { url?.let { withContext(Dispatchers.IO) { loadSlideHeroImage(it, image, mutableStateOf(true)) } } }
}.value

/**
 * Shared full-screen frame: dark background, white content, and children centred vertically with
 * 12 dp gaps.
 */
@Composable
private fun Screen(content: @Composable ColumnScope.() -> Unit) = Surface(color = colorResource(R.color.background_dark), contentColor = colorResource(R.color.white)) {
    Column(Modifier.fillMaxSize().padding(24.dp), Arrangement.spacedBy(12.dp, Alignment.CenterVertically), Alignment.CenterHorizontally, content)
}

@Composable
fun ZallaLinSplashScreen() = Screen {
    // config is null until start finishes its fetch and stays null if the fetch failed, so each
    // element falls back to a bundled resource.
    val config = (LocalContext.current as MainActivity).config
    Image(heroImage(config?.splashLogoUrl)?.let { BitmapPainter(it.asImageBitmap()) } ?: painterResource(R.drawable.ic_app_logo), null, Modifier.size(120.dp))
    Text(config?.splashTitle ?: stringResource(R.string.app_name), fontSize = 30.sp)
    Text(config?.splashTagline ?: stringResource(R.string.app_name_ne), color = colorResource(R.color.accent))
    Labels.versionBadge()
}

class MainActivity : ComponentActivity() {
    private val prefs get() = getSharedPreferences("app", MODE_PRIVATE)
    private val versionCode by lazy { packageManager.getPackageInfo(packageName, 0).versionCode }
    private val apkFile get() = File(cacheDir, "update.apk")
    /**
     * start moves this off SPLASH once. Later changes come from onboarding buttons and the page
     * bridge.
     */
    private var screen by mutableStateOf(SPLASH)
    internal var config by mutableStateOf<RemoteAppConfig?>(null)
    /**
     * A plain field, not Compose state. It is filled in start before screen leaves SPLASH, so
     * onboarding reads it already set.
     */
    private var slides = emptyList<OnboardingSlide>()
    /**
     * When non-null, the update dialog is drawn over the web app. Dismissing sets it back to null.
     */
    private var update by mutableStateOf<RemoteAppUpdate?>(null)
    /**
     * Shared by every dialog shown and not reset on dismiss. A new download overwrites it with
     * DOWNLOADING anyway.
     */
    private var downloadState by mutableStateOf(IDLE)
    private var loadError by mutableStateOf(false)
    /**
     * Set by the WebView factory so the retry button and the tests reach the same instance.
     */
    internal var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ZallaLinTheme {
                // Keyed on Unit, so the fetch runs once per activity instance. Recreating the
                // activity runs it again.
                LaunchedEffect(Unit) { start() }
                AnimatedVisibility(screen == SPLASH, content = Labels.splashContent)
                if (screen == ONBOARDING) Onboarding()
                if (screen == MAIN_APP) {
                    WebApp()
                    update?.let { UpdateDialog(it) }
                }
            }
        }
    }

    /**
     * config, slides and update are all settled before the delay, so whichever screen follows
     * reads final values.
     */
    private suspend fun start() {
        val fetched = withContext(Dispatchers.IO) {
            runCatching { parseConfig(URL("$serverUrl/config.json").readText()) }.getOrNull()
        }
        config = fetched
        // A fresh fetch overwrites the cache, so the fallback below serves only when the fetch
        // failed.
        if (fetched != null) prefs.edit().putString("rawSlidesJson", fetched.rawSlidesJson).apply()
        slides = fetched?.slides ?: prefs.getString("rawSlidesJson", null)?.let { parseSlides(JSONArray(it)) }.orEmpty()
        // Offers an update only for a strictly higher version code, e.g. installed 5 and latest 5
        // gives no dialog.
        update = fetched?.appUpdate?.takeIf { it.latestVersionCode > versionCode }
        delay(fetched?.splashDuration ?: 2500)
        // Onboarding needs three things: it is enabled, there is at least one slide, and the
        // remote version is above the one saved by finishOnboarding. For example, saved 1 and
        // remote 2 shows it once, and then 2 is saved. A failed fetch always lands on MAIN_APP.
        screen = if (fetched?.onboardingEnabled == true && slides.isNotEmpty() &&
            fetched.onboardingVersion > prefs.getInt("onboardingVersion", 0)
        ) ONBOARDING else MAIN_APP
    }

    private fun finishOnboarding() {
        // With no config (the fetch failed and the page reopened onboarding), nothing is saved, so
        // the stored version stays as it was.
        config?.let { prefs.edit().putInt("onboardingVersion", it.onboardingVersion).apply() }
        screen = MAIN_APP
    }

    @Composable
    private fun Onboarding() = Screen {
        var page by remember { mutableIntStateOf(0) }
        // slides is non-empty here because both routes to ONBOARDING check it. page stays within
        // 0..lastIndex because Previous appears only above 0 and the last page finishes instead of
        // advancing.
        val slide = slides[page]
        TextButton(::finishOnboarding, Modifier.align(Alignment.End), content = Labels.skipLabel)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()), Arrangement.spacedBy(12.dp), Alignment.CenterHorizontally) {
            Text(slide.badge, color = slide.accentColor)
            // Shows the emoji until the slide's image has loaded, or for good when there is no
            // imageUrl.
            heroImage(slide.imageUrl)?.let { Image(it.asImageBitmap(), null, Modifier.size(160.dp)) } ?: Text(slide.iconEmoji, fontSize = 64.sp)
            Text(slide.title, fontSize = 22.sp)
            Text(slide.description)
        }
        Text("${slide.slideNumber} / ${slide.totalSlides}", color = slide.accentColor)
        Row {
            if (page > 0) OutlinedButton({ page-- }, content = Labels.previousLabel)
            val last = page == slides.lastIndex
            Button({ if (last) finishOnboarding() else page++ }, colors = ButtonDefaults.buttonColors(slide.accentColor),
                content = if (last) Labels.getStartedLabel else Labels.nextLabel)
        }
    }

    @Composable
    private fun WebApp() {
        // The factory runs once when the view is first composed, so the client, the bridge and the
        // initial load are each set up a single time.
        AndroidView({ context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                webViewClient = object : WebViewClient() {
                    // Main-frame errors only
                    @Deprecated("") override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                        loadError = true
                    }
                }
                // JavaScript calls these callbacks off the main thread, so each one posts to
                // runOnUiThread before touching Compose state or starting activities.
                addJavascriptInterface(WebAppInterface(
                    { runOnUiThread { if (slides.isNotEmpty()) screen = ONBOARDING } },
                    {
                        runOnUiThread {
                            val name = getString(R.string.app_name)
                            (getSystemService(PRINT_SERVICE) as PrintManager).print(name, createPrintDocumentAdapter(name), null)
                        }
                    },
                    { data, name -> runOnUiThread { savePdf(data, name) } },
                    { url -> runOnUiThread { startDownload(RemoteAppUpdate(apkUrl = url)) } }
                ), "Android")
                loadUrl("$serverUrl/index.html")
                webView = this
            }
        }, Modifier.fillMaxSize())
        // Drawn over the WebView while loadError is set. The flag is cleared before reloading so
        // that a new failure sets it again.
        if (loadError) Screen {
            Button({
                loadError = false
                webView?.reload()
            }, colors = ButtonDefaults.buttonColors(colorResource(R.color.primary)), content = Labels.retryLoadLabel)
        }
    }

    private fun savePdf(base64Data: String, filename: String) {
        val message = try {
            // The page-supplied filename is joined directly to the app-specific Downloads
            // directory.
            val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename)
            // Base64.decode throws IllegalArgumentException on bad input, which lands in the catch
            // and yields the failure toast.
            file.writeBytes(Base64.decode(base64Data, Base64.DEFAULT))
            "Saved: $file"
        } catch (_: Exception) {
            "PDF save failed"
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Setting update opens the dialog, and DOWNLOADING shows the spinner until the coroutine
     * stores the outcome.
     */
    private fun startDownload(appUpdate: RemoteAppUpdate) {
        update = appUpdate
        downloadState = DOWNLOADING
        // lifecycleScope cancels the download if the activity is destroyed.
        lifecycleScope.launch {
            downloadState = try {
                // Reads the whole APK into memory and overwrites update.apk in the cache, which
                // installUpdate then shares.
                withContext(Dispatchers.IO) { apkFile.writeBytes(URL(appUpdate.apkUrl).readBytes()) }
                DOWNLOADED
            } catch (_: Exception) {
                ERROR
            }
        }
    }

    @Composable
    private fun UpdateDialog(appUpdate: RemoteAppUpdate) {
        // Forced when the config says so or the installed code is below the minimum, e.g.
        // installed 3 with minVersionCode 5. A forced dialog ignores outside taps and has no
        // dismiss button.
        val forced = appUpdate.forceUpdate || versionCode < appUpdate.minVersionCode
        val colors = ButtonDefaults.buttonColors(colorResource(R.color.primary))
        AlertDialog({ if (!forced) update = null }, {
            // The confirm slot follows the download: a start button, then a spinner, then an
            // install button, or on failure a retry plus a browser fallback for the same URL.
            when (downloadState) {
                IDLE -> Button({ startDownload(appUpdate) }, colors = colors, content = Labels.updateNowLabel)
                DOWNLOADING -> CircularProgressIndicator()
                DOWNLOADED -> Button(::installUpdate, colors = colors, content = Labels.installUpdateLabel)
                ERROR -> Row {
                    TextButton({ startDownload(appUpdate) }, content = Labels.retryDownloadLabel)
                    Button({ startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appUpdate.apkUrl))) }, colors = colors, content = Labels.openInBrowserLabel)
                }
            }
        }, dismissButton = if (forced) null else {
            { TextButton({ update = null }, content = Labels.remindMeLaterLabel) }
        }, title = { Text(appUpdate.title) }, text = {
            Column {
                Text("v${appUpdate.latestVersion}  ${appUpdate.message}")
                appUpdate.changelog.forEach { Text("• $it") }
                if (downloadState == DOWNLOADED) Labels.downloadCompleteText()
            }
        })
    }

    /**
     * The authority must match a FileProvider declared under this name, and the read grant lets
     * the installer open the cached file.
     */
    private fun installUpdate() = startActivity(
        Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(this, "$packageName.fileprovider", apkFile), "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    )
}
