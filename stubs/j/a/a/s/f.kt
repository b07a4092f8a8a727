// Stand-in for material-dialogs' list-items call under its obfuscated name; hands on to the served
// material-dialogs.
package j.a.a.s

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.ItemListener
import com.afollestad.materialdialogs.list.listItems

fun MaterialDialog.f(
    res: Int?, items: List<CharSequence>?, disabledIndices: IntArray?, waitForPositiveButton: Boolean,
    selection: ItemListener
) = listItems(res, items, disabledIndices, waitForPositiveButton, selection)
