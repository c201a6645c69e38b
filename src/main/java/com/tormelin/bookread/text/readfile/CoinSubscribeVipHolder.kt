/*
 * Shows a VIP or SVIP offer in the coin bundle list through a SvipPayView, which is created over a
 * view stub when the row is inflated. The view receives the holder's countdown callback, and its
 * clicks become this row's item click. Exposure, the tracking index and night mode refresh are
 * forwarded to it. Until inflation the view is null, so these calls are no-ops and the index falls
 * back to 0.
 */
package com.tormelin.bookread.text.readfile

import android.view.View
import com.tormelin.analytics.AnalyticsSource
import com.tormelin.beandata.response.StoreSvipDto
import com.tormelin.beandata.shop.RechargeMixingAreaVo
import com.tormelin.bookread.databinding.LayoutShopCoinSubscribeVipLayoutBinding
import com.tormelin.commonlib.view.CountdownView
import com.tormelin.commonlib.view.CustomCountDowView

/**
 * 会员（Vip，Svip）的holder
 */
class CoinSubscribeVipHolder(
    listener: CountdownView.CountdownListener<CustomCountDowView?>?,
    /**
     * 是否启用高亮样式
     */
    val highlight: Boolean
) : PayCoinBundleAdapter.ItemHolder(listener), AnalyticsSource {
    private var vipHolder: SvipPayView? = null


    public override fun reportExposure() {
        super.reportExposure()

        val item = currentData

        vipHolder?.reportExposure()
    }

    override fun getTrackIndex(): Int {
        return vipHolder?.getTrackIndex() ?: 0
    }

    override fun onInflated(itemView: View) {
        super.onInflated(itemView)

        val binding = LayoutShopCoinSubscribeVipLayoutBinding.bind(itemView)
        val vipHolder = SvipPayView(
            binding.vipStub,
        ).apply {
            // Highlighted rows switch the view to its compact style.
            if (highlight) {
                setStyle(SvipPayView.STYLE_COMPACT)
            }

            countdownListener = countdownCallback
            setListener(object : BasePayView.ActionListener {

                override fun onClicked(holder: BasePayView?) {
                    this@CoinSubscribeVipHolder.performItemClick()
                }

                override fun onShown(holder: BasePayView?) = Unit
            })
        }

        this.vipHolder = vipHolder
    }

    override fun onBindData(content: View, mixingAreaVo: RechargeMixingAreaVo) {
        var vip: StoreSvipDto? = null
        // The style decides which offer is shown: STYLE_VIP binds vip, STYLE_SVIP binds svip, and
        // any other style binds null.
        when (data.style) {
            RechargeMixingAreaVo.STYLE_VIP -> vip = data.vip

            RechargeMixingAreaVo.STYLE_SVIP -> vip = data.svip
        }

        vipHolder?.bindData(vip)
    }

    override fun onNightModeChanged() {
        super.onNightModeChanged()
        releaseVip()
    }

    private fun releaseVip() {
        vipHolder?.refreshNightMode()
    }
}
