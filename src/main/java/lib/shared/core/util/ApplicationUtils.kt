/*
 * Reads this app's own version name and code from the package manager; a missing name becomes an
 * empty string.
 */
package lib.shared.core.util

import android.content.Context

object ApplicationUtils {

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getVersionCode(context: Context): Int =
        @Suppress("DEPRECATION") context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
