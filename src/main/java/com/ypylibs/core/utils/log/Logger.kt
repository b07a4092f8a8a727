/*
 * Debug logging that writes only while AppSettings.debugMode is on.
 */
package com.ypylibs.core.utils.log

import android.util.Log
import lib.common.data.settings.AppSettings

object Logger {

    fun debug(tag: String, msg: String) {
        if (AppSettings.debugMode) Log.d(tag, msg)
    }
}
