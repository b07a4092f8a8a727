/*
 * Tells whether the device runs API 21, Lollipop, or later.
 */
package libs.util.version

import android.os.Build

fun isLollipop() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
