/*
 * Fetches an image over a blocking HttpURLConnection, decodes it with BitmapFactory and reports
 * the outcome through two Compose states, switching to the main dispatcher for each state write.
 */
package com.zallalin.app

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every exit clears isLoading, while loadedBitmap changes only when a 200 response decodes to a
 * non-null bitmap; on any other outcome it keeps its old value.
 */
internal suspend fun loadSlideHeroImage(
    url: String,
    loadedBitmap: MutableState<Bitmap?>,
    isLoading: MutableState<Boolean>
) {
    try {
        // Connecting and reading each give up after 7000 ms by throwing, which the catch below
        // handles.
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 7000
            readTimeout = 7000
            doInput = true
        }
        connection.connect()
        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            val bitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) }
            if (bitmap != null) {
                withContext(Dispatchers.Main) {
                    loadedBitmap.value = bitmap
                    isLoading.value = false
                }
            } else {
                withContext(Dispatchers.Main) { isLoading.value = false }
            }
        } else {
            withContext(Dispatchers.Main) { isLoading.value = false }
        }
        connection.disconnect()
    } catch (_: Exception) {
        withContext(Dispatchers.Main) { isLoading.value = false }
    }
}
