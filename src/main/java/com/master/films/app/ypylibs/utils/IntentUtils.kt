/*
 * Starts other apps through implicit intents: viewing a URL, writing an email, and sharing plain
 * text through a chooser.
 */
package com.master.films.app.ypylibs.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentUtils {

    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun sendEmail(context: Context, email: String, subject: String, body: String) {
        // A mailto: URI with ACTION_SENDTO limits the choice to email apps; the subject and body
        // go in as extras.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        context.startActivity(intent)
    }

    fun shareText(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, null))
    }
}
