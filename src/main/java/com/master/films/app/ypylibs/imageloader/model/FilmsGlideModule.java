package com.master.films.app.ypylibs.imageloader.model;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor makes GlideRequests from it, and Glide.with
 * then hands back GlideRequests. The generated facade is named GeneratedGlideApp, beside GlideApp.
 */
@GlideModule(glideName = "GeneratedGlideApp")
public final class FilmsGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
