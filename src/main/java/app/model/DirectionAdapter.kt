/*
 * Shows a list of travel directions as RecyclerView rows, each with a drawn line-colour icon, a
 * "destination (line)" title and a travel time in minutes. setDataset copies the caller's list
 * into the adapter's own list and redraws every row. onCreateViewHolder captures the Context and
 * attaches the click handler, then onBindViewHolder fills each row and builds its icon. A tap
 * passes the holder's current item and the row view to the listener registered through
 * setOnItemClickListener.
 */
package app.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivalix.trainsity.kualalumpur.R
import com.mivalix.trainsity.kualalumpur.view.DirectionListFragment
import app.data.DirectionItem
import app.util.MapHelper
import java.util.Locale

class DirectionAdapter :
        RecyclerView.Adapter<DirectionAdapter.DirectionViewHolder>() {

    /**
     * Adapter-owned copy of the caller's list. It stays null until setDataset runs, and
     * getItemCount and onBindViewHolder expect it to be set by then.
     */
    private var dataset: ArrayList<DirectionItem>? = null

    private var listener: DirectionListFragment.OnDirectionSelectedListener? = null

    /**
     * Set in onCreateViewHolder and read during binding. RecyclerView creates a holder before it
     * binds one, so it is always set before createDirectionIcon uses it.
     */
    private lateinit var context: Context

    /**
     * Copies the entries rather than keeping the caller's list, so later changes to that list do
     * not reach the adapter. An existing ArrayList is reused, then every row is redrawn.
     */
    fun setDataset(dataset: List<DirectionItem>) {
        if (this.dataset != null) {
            this.dataset!!.clear()
            this.dataset!!.addAll(dataset)
        } else {
            this.dataset = ArrayList(dataset)
        }
        this.notifyDataSetChanged()
    }

    fun getDataset(): List<DirectionItem> {
        // Returns a snapshot copy, or an empty list if no dataset has been set yet.
        return dataset?.toList() ?: ArrayList()
    }

    class DirectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Reassigned on every bind and read only at click time, so a recycled holder reports the
         * item it currently shows.
         */
        var item: DirectionItem? = null
        val iconView: ImageView
        val titleView: TextView
        val minutesView: TextView

        init {
            iconView = itemView.findViewById(R.id.line_colors)
            titleView = itemView.findViewById(R.id.title)
            minutesView = itemView.findViewById(R.id.minutes)
            itemView.isClickable = true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectionViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_direction, parent, false)
        val viewHolder = DirectionViewHolder(view)
        // The listener receives the tapped row view along with the item.
        view.setOnClickListener({ view ->
            handleItemClick(
                this@DirectionAdapter, viewHolder, view) })
        return viewHolder
    }

    // Draws the incoming and outgoing line segments with a station dot in the middle.
    private fun createDirectionIcon(item: DirectionItem): BitmapDrawable {
        val px32 = MapHelper.Companion!!.dpToPx(context, 32)
        val px10 = MapHelper.Companion!!.dpToPx(context, 10)
        val px5 = MapHelper.Companion!!.dpToPx(context, 5)
        val bm = Bitmap.createBitmap(px32, px32, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bm)
        val paint1 = Paint().apply {
            color = MapHelper.Companion!!.getLineColorByName(context, item.firstLineColor)
            style = Paint.Style.STROKE
            strokeWidth = px5.toFloat()
        }
        // With px32 at 64, the upper segment runs from (32,0) to (32,32) and the lower one from
        // (32,32) to (32,64). The dot of radius px10 is drawn last, so it sits over the join of
        // the two colours.
        canvas.drawLine(
            (px32 / 2).toFloat(), 0f, (px32 / 2).toFloat(), (px32 / 2).toFloat(), paint1)
        val paint2 = Paint().apply {
            color = MapHelper.Companion!!.getLineColorByName(context, item.secondLineColor)
            style = Paint.Style.STROKE
            strokeWidth = px5.toFloat()
        }
        canvas.drawLine(
            (px32 / 2).toFloat(), (px32 / 2).toFloat(), (px32 / 2).toFloat(), px32.toFloat(), paint2)
        val paint3 = Paint().apply {
            isAntiAlias = true
            color = MapHelper.Companion!!.getLineColor(context, item.lineName!!)
            style = Paint.Style.FILL
        }
        canvas.drawCircle(
            (px32 / 2).toFloat(), (px32 / 2).toFloat(), px10.toFloat(), paint3)
        return BitmapDrawable(context.resources, bm)
    }

    override fun onBindViewHolder(holder: DirectionViewHolder, position: Int) {
        val item = dataset!![position]
        val colors = createDirectionIcon(item)
        holder.item = item
        holder.iconView.background = colors
        holder.titleView.text = item.destination + " (" + item.lineName + ")"
        val minutesNotation = context.resources
            .getString(R.string.mins)
            .lowercase(Locale.getDefault())
        // "%.0f" prints no decimals, so 1800 seconds gives "30" followed by the lowercased mins
        // string. Locale.US fixes the digit format whatever the device locale is.
        val minutesText = String.format(
            Locale.US, "%.0f %s", (item.seconds / 60).toDouble(), minutesNotation)
        holder.minutesView.text = minutesText
    }

    fun setOnItemClickListener(listener: DirectionListFragment.OnDirectionSelectedListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return dataset!!.size
    }

    companion object {

        private fun handleItemClick(adapter: DirectionAdapter,
                                    viewHolder: DirectionViewHolder,
                                    view: View) {
            // If no listener is set, the tap is ignored.
            adapter.listener?.onDirectionSelected(viewHolder.item!!, view)
        }
    }
}
