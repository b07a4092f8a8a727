/*
 * Category tab: a clicked row is cast to GenreModel and handed to MainActivity.openGenreCategory;
 * any other type throws.
 */
package com.master.films.app.ui.fragment

import com.master.films.app.ui.main.MainActivity
import com.master.films.app.ypylibs.fragment.TabFragment
import com.ypylibs.data.model.GenreModel
import com.ypylibs.domain.entity.BaseEntity

class FragmentTabCategories : TabFragment() {

    override fun onItemClick(entity: BaseEntity) {
        (activity as MainActivity).openGenreCategory(entity as GenreModel)
    }
}
