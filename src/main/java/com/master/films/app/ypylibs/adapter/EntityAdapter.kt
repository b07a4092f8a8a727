/*
 * The list passed in is read at every bind and is never copied, so its owner edits it in place and
 * notifies, as TabFragment does.
 */
package com.master.films.app.ypylibs.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.master.films.app.R
import com.ypylibs.data.model.MovieModel
import com.ypylibs.data.model.SeriesModel
import com.ypylibs.domain.entity.BaseEntity
import kotlinx.android.synthetic.main.item_entity.view.*

/** One row per entity: its name, and a movie's or series' description. */
class EntityAdapter(private val items: List<BaseEntity>, private val onClick: (BaseEntity) -> Unit) :
    RecyclerView.Adapter<EntityAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_entity, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        /**
         * Entities other than movies and series get an empty info line.
         */
        val info = when (item) {
            is MovieModel -> item.description
            is SeriesModel -> item.description
            else -> ""
        }
        holder.itemView.mTvName.text = item.name
        holder.itemView.mTvInfo.text = info
        /**
         * Set both ways because rows are recycled; a null or empty description hides the line.
         */
        holder.itemView.mTvInfo.visibility = if (info.isNullOrEmpty()) View.GONE else View.VISIBLE
        /**
         * Each click hands the bound entity to onClick.
         */
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size
}
