/*
 * Shows directions rows in a RecyclerView built in code and hands a tapped row to the hosting
 * activity. The adapter reports taps through OnDirectionSelectedListener, and this class passes
 * them on as OnDirectionClickListener calls.
 */
package com.mivalix.trainsity.kualalumpur.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.DirectionItem
import app.model.DirectionAdapter
import map.RouteStation

/**
 * The route's directions list. A tapped row goes to the activity's OnDirectionClickListener.
 */
class DirectionListFragment : Fragment() {
    interface OnDirectionSelectedListener {
        fun onDirectionSelected(item: DirectionItem, view: View)
    }

    interface OnDirectionClickListener {
        fun onDirectionItemClick(item: RouteStation, sender: View)
    }

    /**
     * Kept so that an adapter set before the view exists is attached when onCreateView runs.
     */
    private var adapter: DirectionAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            // Uses the adapter stored by setAdapter. If it is still null, the list stays empty
            // until setAdapter attaches one.
            adapter = this@DirectionListFragment.adapter
        }

    /**
     * The adapter can arrive before or after the view exists. Before onCreateView the view is
     * null, so the adapter is only stored and attached later. After onCreateView it is attached at
     * once.
     */
    fun setAdapter(adapter: DirectionAdapter) {
        this.adapter = adapter
        adapter.setOnItemClickListener(object : OnDirectionSelectedListener {
            // The host activity must implement OnDirectionClickListener and every row must be a
            // RouteStation, or the casts throw ClassCastException.
            override fun onDirectionSelected(item: DirectionItem, view: View) {
                (activity as OnDirectionClickListener).onDirectionItemClick(item as RouteStation, view)
            }
        })
        (view as RecyclerView?)?.adapter = adapter
    }
}
