// Replacement for keyboardvisibilityevent, which no registry serves: it watches the activity's
// layout and tells its listener when the visible part of the window shrinks for the keyboard, or
// grows back.
package net.yslibrary.android.keyboardvisibilityevent

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

interface KeyboardVisibilityEventListener {
    fun onVisibilityChanged(isOpen: Boolean)
}

interface Unregistrar {
    fun unregister()
}

object KeyboardVisibilityEvent {

    fun registerEventListener(activity: Activity, listener: KeyboardVisibilityEventListener): Unregistrar {
        val root = activity.findViewById<View>(android.R.id.content)
        var wasOpen = false
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            root.getWindowVisibleDisplayFrame(visible)
            val isOpen = root.rootView.height - visible.height() > root.rootView.height / 4
            if (isOpen != wasOpen) {
                wasOpen = isOpen
                listener.onVisibilityChanged(isOpen)
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        return object : Unregistrar {
            override fun unregister() = root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
    }
}
