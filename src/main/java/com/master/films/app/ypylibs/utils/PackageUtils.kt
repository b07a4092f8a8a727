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

    /** The "show_ads" setting. */
    fun shouldShowAds(context: Context): Boolean = SharedPrefStorage(context).get("show_ads", Boolean::class)
}
