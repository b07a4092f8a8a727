/*
 * At most one progress dialog is tracked: showing one dismisses the last, and dismissing clears
 * the reference so a repeat dismiss does nothing. Other dialogs are not tracked. The confirm
 * dialog is shown here, while the two create methods return unshown dialogs for the caller to fill
 * and show.
 */
package com.master.films.app.ypylibs.dialog

import android.app.Activity
import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.master.films.app.R

/** The screens' dialogs, made with material-dialogs on the activity that it belongs to. */
class DialogManager(private val activity: Activity) {

    private var progressDialog: MaterialDialog? = null

    fun showProgressDialog(@StringRes messageRes: Int = R.string.info_process_loading) {
        dismissProgressDialog()
        // Not cancelable, so only dismissProgressDialog closes it.
        progressDialog = MaterialDialog(activity).message(messageRes).cancelable(false).apply { show() }
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /** Answers only through its buttons. */
    fun showConfirmDialog(
        @StringRes titleRes: Int, @StringRes positiveRes: Int, @StringRes negativeRes: Int,
        msg: String, onPositiveButton: () -> Unit, onNegativeButton: (() -> Unit)? = null
    ) {
        // Also not cancelable; a null onNegativeButton leaves the negative button with no action
        // of its own.
        MaterialDialog(activity).title(titleRes).message(text = msg).cancelable(false)
            .positiveButton(positiveRes) { onPositiveButton() }
            .negativeButton(negativeRes) { onNegativeButton?.invoke() }
            .show()
    }

    fun createListDialog(@StringRes titleRes: Int, @StringRes negativeRes: Int): MaterialDialog =
        MaterialDialog(activity).title(titleRes).negativeButton(negativeRes)

    /** A positive label of 0 leaves the positive button to the caller. */
    fun createDialog(@StringRes titleRes: Int, @StringRes positiveRes: Int, @StringRes negativeRes: Int): MaterialDialog {
        val dialog = MaterialDialog(activity).title(titleRes).negativeButton(negativeRes)
        // For example, createDialog(title, 0, cancel) returns a dialog with only the negative
        // button.
        return if (positiveRes != 0) dialog.positiveButton(positiveRes) else dialog
    }
}
