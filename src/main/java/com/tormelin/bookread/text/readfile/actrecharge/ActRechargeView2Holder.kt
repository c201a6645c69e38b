/*
 * Renders a campaign recharge block: a title, a countdown, and a two-column grid of recharge items
 * taken from the group's mixing area. When the stub inflates, onInflated wires up the grid, its
 * spacing, the rounded background and the night mask, then stores the binding. onBindData and
 * reportExposure need that binding before they do anything. countDownListener must be set before
 * inflation, because it is handed to the adapter only there. Data with no group, or with a null or
 * empty mixing area, fails isDataValid.
 */
package com.tormelin.bookread.text.readfile.actrecharge

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.HolderActionListener
import com.tormelin.beandata.shop.RechargeMixingAreaVo
import com.tormelin.bookread.R
import com.tormelin.bookread.databinding.LayoutActRechargeViewBinding
import com.tormelin.bookread.text.readfile.PayCoinBundleAdapter
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import com.tormelin.common.CountdownHelper
import com.tormelin.common.view.RecyclerViewHelper
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.view.CountdownView
import com.tormelin.commonlib.view.CustomCountDowView
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.ViewStubHolder
import com.tormelin.commonlib.common.ResourceUtils
import recharge.ActRechargeData
import com.tormelin.ViewUtils

/**
 * 活动充值
 */
class ActRechargeView2Holder(
    viewStub: AsyncViewStub,
    val itemClickListener: HolderActionListener<RechargeMixingAreaVo, PayCoinBundleAdapter.ItemHolder>? = null,
    val showMask: Boolean
) : ViewStubHolder<ActRechargeData?>(viewStub) {

    private var binding: LayoutActRechargeViewBinding? = null

    // 倒计时回调
    var countDownListener: CountdownView.CountdownListener<CustomCountDowView>? = null

    /**
     * Two spans; the lookup set in onInflated decides whether an item takes one column or the
     * whole row.
     */
    private val layoutManager by lazy { GridLayoutManager(context, 2, RecyclerView.VERTICAL, false) }

    private val adapter by lazy { PayCoinBundleAdapter(context, itemClickListener, layoutManager, showMask) }

    override fun isDataValid(item: ActRechargeData?): Boolean {
        val data = item?.group ?: return false

        val mixingArea = data.mixingArea
        return !mixingArea.isNullOrEmpty()
    }

    override fun onBindData(view: View?, item: ActRechargeData?) {
        val data = item ?: return

        val binding = binding ?: return

        val mixingArea = data.group.mixingArea

        // A null list is replaced by an empty one, so the adapter is always given a list.
        adapter.setDataList(mixingArea ?: emptyList())

        // 设置标题
        binding.tvTitle.setText(data.title)

        // 设置倒计时状态
        CountdownHelper.bindCountdown(data.countdownInfo, binding.countDownView)
    }

    override fun reportExposure() {
        val binding = binding ?: return

        val data = data

        // The countdown is tracked even when data is null, and then the helper is asked to expose
        // the grid's items.
        CountdownHelper.trackCountdown(data?.countdownInfo, binding.countDownView)

        RecyclerViewHelper.exposeItems(binding.recyclerView)
    }

    override fun onInflated(view: View) {
        val binding = LayoutActRechargeViewBinding.bind(view)

        // 设置布局管理器
        binding.recyclerView.layoutManager = layoutManager


        // 设置item的间隔
        val width = com.tormelin.frame.UiUtils.dpToPx(9f)
        // The same 9dp width is also the corner radius of both backgrounds below. Rows get an 8dp
        // divider height.
        val itemDecoration = SimpleHGapItemDecorator(0, width, 0).apply {
            dividerHeight = com.tormelin.frame.UiUtils.dpToPx(8f)
        }

        adapter.setCountdownListener(countDownListener)
        // 设置充值档位的分割线
        binding.recyclerView.addItemDecoration(itemDecoration)

        // 设置适配器
        binding.recyclerView.adapter = adapter

        // 设置样式适配
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val data = adapter.getItem(position)

                val spanCount = layoutManager.spanCount
                // With spanCount 2, a full-span item fills both columns, while any other item
                // takes one, so two such items share a row.
                return if (adapter.isFullSpan(data)) spanCount else 1
            }
        }


        // 设置背景
        binding.root.background = DrawableUtils.createRoundRect(context, Color.parseColor("#ff4c5c"), width)

        val maskDrawable = DrawableUtils.createRoundRect(
            context,
            ResourceUtils.getColor(R.color.color_night_mask),
            width
        )
        // The mask uses the same radius as the background; its visibility is set in
        // onNightModeChanged.
        binding.viewMask.background = maskDrawable

        // The binding is stored last, so bind and exposure calls stay no-ops until setup is
        // complete.
        this.binding = binding
    }

    override fun onNightModeChanged() {
        super.onNightModeChanged()

        val binding = binding ?: return

        // 设置是否显示遮罩
        ViewUtils.setVisible(binding.viewMask, !isDayMode)
    }
}
