@file:JvmName("ActivityExt")

package lib.films.core.app.util.ext

import android.app.Activity
import android.view.View

/** A color of 0 keeps the theme's status bar color; [lightStatusBar] asks for dark icons. */
fun Activity.setupStatusBar(color: Int, lightStatusBar: Boolean) {
    if (color != 0) window.statusBarColor = color
    if (lightStatusBar) {
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
