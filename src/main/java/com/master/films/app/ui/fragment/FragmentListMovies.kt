package com.master.films.app.ui.fragment

import com.master.films.app.ui.main.MainActivity
import com.master.films.app.ypylibs.fragment.TabFragment
import com.ypylibs.data.model.MovieModel
import com.ypylibs.domain.entity.BaseEntity

/** Movies: premieres, for you, featured, a genre's movies and the favourites. */
class FragmentListMovies : TabFragment() {

    override fun onItemClick(entity: BaseEntity) {
        (activity as MainActivity).openMovieDetail(entity as MovieModel)
    }

    /** Loads the list again after [movie] changed, such as a favourite toggled. */
    fun refresh(movie: MovieModel) {
        load()
    }
}
