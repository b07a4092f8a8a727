// Stand-in for the rating dialog under its obfuscated name, g, and its builder g.c; hands on to the
// served com.codemybrainsout ratingdialog.
package j.e.a

import android.content.Context
import android.graphics.drawable.Drawable
import com.codemybrainsout.ratingdialog.RatingDialog

class g private constructor() {

    class c(context: Context) {
        private val builder = RatingDialog.Builder(context)

        fun R(threshold: Float) = apply { builder.threshold(threshold) }
        fun Q(session: Int) = apply { builder.session(session) }
        fun S(title: String) = apply { builder.title(title) }
        fun T(titleTextColor: Int) = apply { builder.titleTextColor(titleTextColor) }
        fun N(positiveText: String) = apply { builder.positiveButtonText(positiveText) }
        fun J(negativeText: String) = apply { builder.negativeButtonText(negativeText) }
        fun A(positiveBackgroundColor: Int) = apply { builder.positiveButtonBackgroundColor(positiveBackgroundColor) }
        fun H(icon: Drawable?) = apply { builder.icon(icon) }
        fun O(positiveTextColor: Int) = apply { builder.positiveButtonTextColor(positiveTextColor) }
        fun K(negativeTextColor: Int) = apply { builder.negativeButtonTextColor(negativeTextColor) }
        fun G(formTitle: String) = apply { builder.formTitle(formTitle) }
        fun E(formHint: String) = apply { builder.formHint(formHint) }
        fun F(formSubmitText: String) = apply { builder.formSubmitText(formSubmitText) }
        fun D(formCancelText: String) = apply { builder.formCancelText(formCancelText) }
        fun C(feedbackTextColor: Int) = apply { builder.feedbackTextColor(feedbackTextColor) }
        fun P(ratingBarColor: Int) = apply { builder.ratingBarColor(ratingBarColor) }
        fun M(playStoreUrl: String) = apply { builder.playstoreUrl(playStoreUrl) }
        fun L(onFeedback: (String) -> Unit) = apply { builder.onRatingBarFormSumbit { onFeedback(it) } }
        fun B(): RatingDialog = builder.build()
    }
}
