package com.master.films.app.ypylibs.utils

import android.content.Context
import android.content.pm.PackageManager
import com.ypylibs.core.storage.SharedPrefStorage

object PackageUtils {

    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** The app has no purchase, so ads apply unless the "show_ads" setting is false. */
    fun shouldShowAds(context: Context): Boolean =
        SharedPrefStorage(context).let { !it.contains("show_ads") || it.get("show_ads", Boolean::class) }
}
