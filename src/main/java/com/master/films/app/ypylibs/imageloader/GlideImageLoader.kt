package com.master.films.app.ypylibs.imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.request.RequestListener
import com.master.films.app.ypylibs.imageloader.model.GlideApp

object GlideImageLoader {

    /** Shows the image at [source] (a URL or a Uri), with [defaultImage] until it comes or if it fails. */
    fun displayImage(context: Context, view: ImageView, source: Any?, listener: RequestListener<Drawable>?, @DrawableRes defaultImage: Int) {
        GlideApp.with(context).load(source).placeholder(defaultImage).error(defaultImage).listener(listener).into(view)
    }
}
