/*
 * Adapts a no-argument Kotlin lambda into a View click listener that ignores which view was
 * clicked.
 */
package com.master.films.app.ui.profile

import android.view.View

class CallbackClickListener(private val callback: () -> Unit) : View.OnClickListener {

    override fun onClick(view: View?) {
        callback.invoke()
    }

}
