/*
 * Shows a subscription card in the coin bundle list through a PayCardView, which is built over a
 * view stub when the row is inflated. Binding, exposure reporting, the tracking index and night
 * mode refresh are all forwarded to that card. A click on the card becomes this row's item click.
 * Until inflation the card is null, so these calls do nothing and the track index is 0.
 */
package com.tormelin.bookread.text.readfile

import android.view.View
import callback.HolderActionListener
import com.tormelin.analytics.AnalyticsSource
import com.tormelin.beandata.CardInfo
import com.tormelin.beandata.shop.RechargeMixingAreaVo
import com.tormelin.bookread.databinding.LayoutShopCoinSubscribeCardLayoutBinding
import com.tormelin.commonlib.view.CountdownView
import com.tormelin.commonlib.view.CustomCountDowView
import com.tormelin.frame.inflate.ViewStubHolder

/**
 * 卡片的holder
 */
class CoinSubscribeCardHolder(
    listener: CountdownView.CountdownListener<CustomCountDowView?>?,

    /**
     * 是否启用高亮样式
     */
    val highlight: Boolean
) : PayCoinBundleAdapter.ItemHolder(listener), AnalyticsSource {

    private var cardHolder: PayCardView? = null


    public override fun reportExposure() {
        super.reportExposure()

        val item = currentData

        cardHolder?.reportExposure()
    }

    override fun onNightModeChanged() {
        super.onNightModeChanged()

        releaseCard()
    }

    override fun getTrackIndex(): Int {
        return cardHolder?.getTrackIndex() ?: 0
    }

    override fun onInflated(itemView: View) {
        super.onInflated(itemView)

        val binding = LayoutShopCoinSubscribeCardLayoutBinding.bind(itemView)

        val cardHolder = PayCardView(binding.cardInfoStub, countdownCallback).apply {
            // Highlighted rows put the card in its small position.
            if (highlight) {
                setPosition(PayCardView.STYLE_SMALL)
            }

            setActionListener(object : HolderActionListener<CardInfo, ViewStubHolder<CardInfo>> {
                override fun onShown(item: ViewStubHolder<CardInfo>?) = Unit

                override fun onClicked(item: ViewStubHolder<CardInfo>?) {
                    this@CoinSubscribeCardHolder.performItemClick()
                }
            })
        }

        this.cardHolder = cardHolder
    }

    override fun onBindData(content: View, mixingAreaVo: RechargeMixingAreaVo) {
        // The card takes newBonus from the holder's own data, so a null data or bonus is passed on
        // as null.
        cardHolder?.bindData(data?.newBonus)
    }

    private fun releaseCard() {
        cardHolder?.refreshNightMode()
    }
}
