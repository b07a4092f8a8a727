/*
 * Its rows live in one list shared with its EntityAdapter. Each ListViewModel result clears and
 * refills that list, notifies the adapter, and shows the no-data label when the list is empty. A
 * load asks for the configure type, the parent entity's id and the current query, and search and
 * onTabShown both just reload.
 */
package com.master.films.app.ypylibs.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.master.films.app.R
import com.master.films.app.viewmodel.ListViewModel
import com.master.films.app.ypylibs.adapter.EntityAdapter
import com.master.films.app.ypylibs.fragment.configure.ConfigureModel
import com.ypylibs.domain.entity.BaseEntity
import kotlinx.android.synthetic.main.fragment_list.*
import lib.films.core.app.ui.base.BaseActivity

/**
 * A list screen: the rows of its "configure_model" from the back end, under the entity in "model"
 * when it has one. A row's click goes to [onItemClick].
 */
abstract class TabFragment : Fragment() {

    private val items = ArrayList<BaseEntity>()
    /**
     * The adapter holds this same list, which is why results edit it in place.
     */
    private val adapter = EntityAdapter(items) { onItemClick(it) }
    private lateinit var viewModel: ListViewModel
    private var query = ""

    abstract fun onItemClick(entity: BaseEntity)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mListItems.layoutManager = LinearLayoutManager(context)
        mListItems.adapter = adapter
        val factory = (requireActivity() as BaseActivity).appComponent().viewModelFactory
        viewModel = ViewModelProvider(this, factory).get(ListViewModel::class.java)
        // Observed with the view's lifecycle, so a recreated view subscribes again and first
        // receives the last posted result.
        viewModel.items.observe(viewLifecycleOwner) { result ->
            items.clear()
            items.addAll(result.datas)
            adapter.notifyDataSetChanged()
            mTvNoData.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
        load()
    }

    fun load() {
        // Guards calls such as search that arrive before onViewCreated, when viewModel is not yet
        // set; onViewCreated then loads on its own.
        if (view == null) return
        val configure = requireArguments().getParcelable<ConfigureModel>("configure_model")!!
        val parent = requireArguments().getParcelable<BaseEntity>("model")
        // Without a "model" argument, the parent id is 0.
        viewModel.load(configure.type, parent?.id ?: 0, query)
    }

    /** Shows only the rows whose names hold [query]; an opened search starts from all rows. */
    open fun search(query: String, isChanged: Boolean) {
        // Stored first so that later reloads, such as from onTabShown, keep the filter.
        this.query = query
        load()
    }

    open fun onTabShown() {
        load()
    }
}
