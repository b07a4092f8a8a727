/*
 * The movie comes from the arguments when the view is created. Play, favourite and share all go
 * through the hosting activity, which must be a MainActivity for the cast to hold. Whether the
 * movie is a favourite is read from the activity's storage each time the label is drawn.
 */
package com.master.films.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.master.films.app.R
import com.master.films.app.ui.main.MainActivity
import com.ypylibs.data.model.MovieModel
import com.ypylibs.domain.entity.BaseEntity
import kotlinx.android.synthetic.main.fragment_detail_movie.*

/** The movie in "model": its name and description, play, the favourite toggle and share. */
class FragmentDetailMovie : Fragment() {

    private lateinit var movie: MovieModel
    private val mainActivity get() = activity as MainActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_detail_movie, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read as BaseEntity and then cast, so any other entity type under "model" throws.
        movie = requireArguments().getParcelable<BaseEntity>("model") as MovieModel
        mTvName.text = movie.name
        mTvDescription.text = movie.description
        mBtnPlay.setOnClickListener { mainActivity.showLanguageDialog(movie) }
        mBtnFavorite.setOnClickListener {
            mainActivity.sharePrefStorage.toggleFavorite(movie.id)
            showFavorite()
            mainActivity.refreshFragments(movie)
        }
        showFavorite()
    }

    private fun showFavorite() {
        // For example, stored ids {3, 8} and a movie id of 8 give the remove label.
        val isFavorite = movie.id in mainActivity.sharePrefStorage.favoriteIds()
        mBtnFavorite.setText(if (isFavorite) R.string.title_remove_favorite else R.string.title_add_favorite)
    }

    fun share() {
        mainActivity.shareMovie(movie)
    }
}
