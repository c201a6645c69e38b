/*
 * A list row that shows a recharge group's title. It binds its layout on inflation, then writes
 * the bound bundle's group title into the title text each time data is bound.
 */
package com.tormelin.bookread.text.readfile

import android.view.View
import com.tormelin.analytics.AnalyticsSource
import com.tormelin.beandata.shop.RechargeMixingAreaVo
import com.tormelin.bookread.databinding.LayoutChapterTitleLayoutBinding
import com.tormelin.pay.shop.PayCoinBundleData

class ChapterTitleHolder :
    PayCoinBundleAdapter.ItemHolder(null), AnalyticsSource {
    override val isEmpty = false

    private var binding: LayoutChapterTitleLayoutBinding? = null

    private fun refresh() {

    }

    override fun onInflated(itemView: View) {
        super.onInflated(itemView)

        binding = LayoutChapterTitleLayoutBinding.bind(itemView)

        refresh()
    }


    override fun onNightModeChanged() {
        super.onNightModeChanged()

        refresh()
    }

    override fun onBindData(content: View, mixingAreaVo: RechargeMixingAreaVo) {
        // The binding stays null until onInflated runs, so binds that arrive earlier are skipped.
        val binding = binding ?: return

        val data = mixingAreaVo as? PayCoinBundleData ?: return

        binding.titleTv.setText(data.rechargeGroup?.title)
    }
}
