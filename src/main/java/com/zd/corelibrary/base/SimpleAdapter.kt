/*
 * Adapts a list to rows inflated from one layout, or from getItemLayout's per type, and lets
 * subclasses fill them in bindItem. The row, long-press and child click handlers are attached on
 * each bind, so they reach only rows bound after they are set.
 */
package com.zd.corelibrary.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

/** A one-layout RecyclerView adapter over a list: subclasses bind each row in [bindItem]. */
abstract class SimpleAdapter<T>(data: List<T>?, private val layoutId: Int) :
    RecyclerView.Adapter<SimpleAdapter.BaseViewHolder>() {
    /**
     * A private copy of the caller's list; null means no rows.
     */
    var data: MutableList<T>? = data?.toMutableList()
        private set
    lateinit var context: Context
    private var onItemClick: ((Int, T?) -> Unit)? = null
    private var onItemLongClick: ((Int, T?) -> Unit)? = null
    private var onItemChildClick: ((View, Int) -> Unit)? = null

    /**
     * LayoutContainer lets Kotlin synthetic view accessors look views up in containerView; a null
     * view fails at the !!.
     */
    class BaseViewHolder(override val containerView: View?) : RecyclerView.ViewHolder(containerView!!), LayoutContainer

    abstract fun bindItem(holder: BaseViewHolder, data: T, position: Int)

    /** The row layout for [viewType]; one layout for all rows unless overridden. */
    open fun getItemLayout(viewType: Int): Int = layoutId

    /** Replaces the rows. */
    fun setData(items: List<T>?) {
        data = items?.toMutableList()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Int, T?) -> Unit) {
        onItemClick = listener
    }

    fun setOnItemLongClickListener(listener: (Int, T?) -> Unit) {
        onItemLongClick = listener
    }

    /** Taps on any view of a row that has an id reach [listener] with that view and the row's position. */
    fun setOnItemChildClickListener(listener: (View, Int) -> Unit) {
        onItemChildClick = listener
    }

    override fun getItemCount() = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        context = parent.context
        return BaseViewHolder(LayoutInflater.from(context).inflate(getItemLayout(viewType), parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Not null here: getItemCount is 0 for null data, so no row is bound.
        val item = data!![position]
        // The position is read at tap time, so it follows moves made since the bind and may be
        // RecyclerView.NO_POSITION while the row is being removed; the item is the one captured at
        // bind.
        onItemClick?.let { click -> holder.itemView.setOnClickListener { click(holder.adapterPosition, item) } }
        onItemLongClick?.let { click ->
            holder.itemView.setOnLongClickListener { click(holder.adapterPosition, item); true }
        }
        onItemChildClick?.let { click -> setChildClicks(holder.itemView) { click(it, holder.adapterPosition) } }
        bindItem(holder, item, position)
    }

    /**
     * Walks the whole subtree depth first; every view with an id, nested groups included, gets the
     * listener and thereby becomes clickable.
     */
    private fun setChildClicks(view: View, click: (View) -> Unit) {
        if (view is ViewGroup) for (i in 0 until view.childCount) view.getChildAt(i).let { child ->
            if (child.id != View.NO_ID) child.setOnClickListener(click)
            setChildClicks(child, click)
        }
    }
}
