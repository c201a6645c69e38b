/*
 * Drives a grid of recharge offers. The item list decides each cell's span and view type,
 * onCreateViewHolder turns that type into the matching ItemHolder and layout, and onBindViewHolder
 * hands each item to that holder. The Holder wrapper carries the ItemHolder so that an analytics
 * exposure report reaches it. setCountdownListener must be called before any holder is created,
 * because each card or VIP holder receives the listener only when it is created.
 */
package com.tormelin.bookread.text.readfile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.HolderActionListener
import com.tormelin.analytics.AnalyticsSource
import com.tormelin.beandata.shop.RechargeMixingAreaVo
import com.tormelin.bookread.R
import com.tormelin.commonlib.view.CountdownView
import com.tormelin.commonlib.view.CustomCountDowView

/**
 * The coin bundles of a shop in a grid (layoutManager): per item, by its style, a group title, a
 * card or an SVIP/VIP offer (an ItemHolder). A highlighted offer takes one column, the rest the
 * whole row. The offers share the countdown listener; their shows and clicks go to the item
 * listener. With showMask they follow the day or night mode at each bind.
 */
class PayCoinBundleAdapter(
    private val context: Context,
    private val itemClickListener: HolderActionListener<RechargeMixingAreaVo, ItemHolder>?,
    layoutManager: GridLayoutManager,
    private val showMask: Boolean
) : RecyclerView.Adapter<PayCoinBundleAdapter.Holder>() {

    private var items: List<RechargeMixingAreaVo> = emptyList()

    private var countdownListener: CountdownView.CountdownListener<CustomCountDowView?>? = null

    init {
        // Installed once at construction. A highlighted item takes one span, and any other item,
        // or a position outside the list, takes the full span count; with 2 spans, highlighted
        // offers sit two per row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) = if (isFullSpan(getItem(position))) layoutManager.spanCount else 1
        }
    }

    fun setDataList(list: List<RechargeMixingAreaVo>) {
        items = list
        notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    fun setCountdownListener(listener: CountdownView.CountdownListener<CustomCountDowView>?) {
        // Widens the listener to the nullable-view type the holders take; the cast is unchecked,
        // but only the type argument changes.
        countdownListener = listener as CountdownView.CountdownListener<CustomCountDowView?>?
    }

    fun getItem(position: Int): RechargeMixingAreaVo? = items.getOrNull(position)

    fun isFullSpan(item: RechargeMixingAreaVo?): Boolean = item == null || !item.highlight

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Packs style and highlight into one view type: style 2 gives 5 when highlighted and 4
        // when not, so different styles never share a type.
        return item.style * 2 + if (item.highlight) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Unpacks the type, so 5 gives highlight true and style 2; any style other than title or
        // card falls back to the VIP holder.
        val highlight = viewType % 2 == 1
        val (itemHolder, layout) = when (viewType / 2) {
            RechargeMixingAreaVo.STYLE_TITLE -> ChapterTitleHolder() to R.layout.layout_chapter_title_layout
            RechargeMixingAreaVo.STYLE_CARD ->
                CoinSubscribeCardHolder(countdownListener, highlight) to R.layout.layout_shop_coin_subscribe_card_layout
            else -> CoinSubscribeVipHolder(countdownListener, highlight) to R.layout.layout_shop_coin_subscribe_vip_layout
        }
        val view = LayoutInflater.from(context).inflate(layout, parent, false)
        // The listener is in place before onInflated runs, so the holder already has it while it
        // wires its views.
        itemHolder.listener = itemClickListener
        itemHolder.onInflated(view)
        return Holder(view, itemHolder)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val itemHolder = holder.itemHolder
        itemHolder.bind(holder.itemView, items[position], position)
        // A holder that reports itself empty collapses its row with GONE. This is set on every
        // bind, so a reused row shows again when its new item is not empty.
        holder.itemView.visibility = if (itemHolder.isEmpty) View.GONE else View.VISIBLE
        if (showMask) {
            // Runs on each bind while showMask is on, so recycled rows pick up the current day or
            // night look.
            itemHolder.onNightModeChanged()
        }
    }

    class Holder(view: View, val itemHolder: ItemHolder) : RecyclerView.ViewHolder(view), AnalyticsSource {
        /**
         * The holder's own analytics report runs only if it implements AnalyticsSource; the shown
         * callback always follows, and notifyShown drops it for an empty holder.
         */
        override fun reportExposure() {
            (itemHolder as? AnalyticsSource)?.reportExposure()
            itemHolder.notifyShown()
        }
    }

    /**
     * One item's views, set up once (onInflated) and bound with each item (onBindData); empty
     * while it has no item. Its being shown (when its list reports its exposure) and clicked go to
     * the adapter's item listener.
     */
    abstract class ItemHolder(
        val countdownCallback: CountdownView.CountdownListener<CustomCountDowView?>?
    ) {
        internal var listener: HolderActionListener<RechargeMixingAreaVo, ItemHolder>? = null

        var currentData: RechargeMixingAreaVo? = null
            private set

        /**
         * Throws if it is read before the first bind; use currentData when the holder may be
         * empty.
         */
        val data: RechargeMixingAreaVo
            get() = currentData!!

        private var position = 0

        open val isEmpty: Boolean
            get() = currentData == null

        open fun onInflated(itemView: View) {
        }

        open fun onNightModeChanged() {
        }

        abstract fun onBindData(content: View, mixingAreaVo: RechargeMixingAreaVo)

        /**
         * Stores the item and its position before onBindData, so subclasses and getTrackIndex see
         * the new values while binding.
         */
        internal fun bind(content: View, item: RechargeMixingAreaVo, position: Int) {
            currentData = item
            this.position = position
            onBindData(content, item)
        }

        internal fun notifyShown() {
            if (!isEmpty) {
                listener?.onShown(this)
            }
        }

        /**
         * Its place in the list.
         */
        open fun getTrackIndex(): Int = position

        /**
         * Does nothing without a listener, which is the case when the adapter was given a null
         * itemClickListener.
         */
        fun performItemClick() {
            listener?.onClicked(this)
        }
    }
}
