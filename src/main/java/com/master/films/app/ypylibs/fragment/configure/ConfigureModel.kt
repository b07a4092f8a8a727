/*
 * Carries a list screen's settings as a Parcelable, so they can travel in a Bundle. The nested
 * builder gathers them, and build makes the model. The three companion factories each start the
 * same builder from a type.
 */
package com.master.films.app.ypylibs.fragment.configure

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** What a list screen shows: its [type] (see FilmsServer.list), flags, title and the tag it opened on. */
@Parcelize
class ConfigureModel(
    val type: Int, val flagA: Boolean, val flagB: Boolean, val flagC: Int, val title: String, val tag: String?
) : Parcelable {

    /**
     * Starts with every flag off, flagC at 0, an empty title and no tag; each setter returns the
     * builder, so calls chain.
     */
    class Builder(private val type: Int) {
        private var flagA = false
        private var flagB = false
        private var flagC = 0
        private var title = ""
        private var tag: String? = null

        fun setFlagA(flagA: Boolean) = apply { this.flagA = flagA }

        fun setFlagB(flagB: Boolean) = apply { this.flagB = flagB }

        fun setFlagC(flagC: Int) = apply { this.flagC = flagC }

        fun setTitle(title: String) = apply { this.title = title }

        fun setTag(tag: String?) = apply { this.tag = tag }

        fun build() = ConfigureModel(type, flagA, flagB, flagC, title, tag)
    }

    companion object {
        fun create(type: Int) = Builder(type)

        fun createFavorite(type: Int) = Builder(type)

        fun createDetail(type: Int) = Builder(type)
    }
}
