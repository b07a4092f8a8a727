package com.media.libs.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.IOException

/** Files in the app's cache folder. */
class RootCacheDirectory(private val context: Context) {

    /** Writes the image at [uri] as a JPEG of [quality] named [name]; its path, or null if it can't be read. */
    fun saveImage(context: Context, uri: Uri?, name: String, quality: Int): String? {
        val bitmap = try {
            uri?.let { context.contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }
        } catch (e: IOException) {
            null
        } ?: return null
        val file = File(this.context.cacheDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        return file.absolutePath
    }

    fun deleteFile(name: String) {
        File(context.cacheDir, name).delete()
    }
}
