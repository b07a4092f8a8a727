package com.ypylibs.core.cache

import android.content.Context

/** The app's cache folder on the device. */
class CacheManager(private val context: Context) {

    fun clear() {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
