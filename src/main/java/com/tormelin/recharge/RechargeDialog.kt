/*
 * Shows a recharge dialog with card, coin, VIP and VIP-install panels, a horizontal row of pay
 * methods, a price button, a promo tip and a countdown, and starts a payment from it. initView
 * builds the binding, panels and styling once. onBindData picks a default pay method, and bindInfo
 * merges the data with that choice into the info field, then pushes it into every panel, the
 * adapter and the price controller. onShow starts the countdown and reports exposure. When the
 * countdown finishes, fresh data is loaded and bound again. A pay click launches payment and
 * registers an observer that dismisses the dialog and notifies the listener.
 */
package com.tormelin.recharge

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenberen.pay.base.GoogleRechargeObservable
import com.tormelin.analytics.AnalyticsConfig
import com.tormelin.beandata.readend.Response_3721
import com.tormelin.beandata.response.LimitTimePopVo
import com.tormelin.beandata.response.ThirdPayInfo
import com.tormelin.bookread.R
import com.tormelin.bookread.bundle.RechargeDataLoader
import com.tormelin.bookread.databinding.DialogRechargeBaseBinding
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.bookread.text.ChapterInfoHelper
import com.tormelin.bookread.text.readfile.RechargeHelper
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import com.tormelin.bookread.text.readfile.ThirdPayInfo2Adapter
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.view.CountdownView
import com.tormelin.commonlib.view.CustomCountDowView
import com.tormelin.frame.UiUtils
import com.tormelin.frame.inflate.InflateDialog
import com.tormelin.commonlib.common.ResourceUtils
import com.tormelin.widgets.RollingTextView
import java.lang.ref.WeakReference
import java.util.Observer

/**
 * 充值弹窗
 */
class RechargeDialog(
        private val activity: FragmentActivity?
        , private val position: String, private val listener: RechargeDialogListener?
) : InflateDialog<RechargeInfo>(activity!!, R.layout.dialog_recharge_base)
        , CountdownView.CountdownListener<CustomCountDowView>, RechargeCallback, RollingTextView.ScrollEndCallBack, View.OnClickListener {
    /**
     * 签约套餐
     */
    private var cardPanel: CardPanel? = null

    /**
     * vip套餐
     */
    private var vipPanel: VipPanel? = null

    /**
     * Receives the same svip item as vipPanel in bindInfo.
     */
    private var vipInstallPanel: VipInstallPanel? = null

    private var coinPanel: CoinPanel? = null

    private var payAdapter: ThirdPayInfo2Adapter? = null

    private var binding: DialogRechargeBaseBinding? = null

    /**
     * The merged object built by bindInfo, and the only place it is assigned. While it is null,
     * onShow, refreshPrice, onFinish, onPayClicked and requestExposure all return early.
     */
    private var info: RechargeInfo? = null

    /**
     * Writes prices into the preText, price, origin and subText views, using rechargeSource.
     */
    private var rechargeHelper: PriceController? = null

    /**
     * Evaluated once at construction. isSpecialPosition only reads the constructor's position, so
     * it already has a value here.
     */
    private val trackSource = if (isSpecialPosition) AnalyticsConfig.RECHARGE_SPECIAL else AnalyticsConfig.DEFAULT_SOURCE

    /**
     * Read once from the activity. A null result leaves bookId null in both analytics reports.
     */
    private val chapterInfo: BookChapterInfo? = ChapterInfoHelper.getChapterInfo(activity)

    /**
     * Shared by the price controller and the limit-time pop, and exposed through
     * getRechargeSource.
     */
    private val rechargeSource: RechargeDiscountHelper = RechargeDiscountHelper(activity, position)

    override fun initView(view: View) {
        val binding = DialogRechargeBaseBinding.bind(view)
        this.binding = binding
        // Created without data; rows arrive later, in bindInfo.
        payAdapter = ThirdPayInfo2Adapter(view.context, null, true)
        payAdapter?.forceDayMode = true
        binding.payWay.let { recyclerView ->
            recyclerView.adapter = payAdapter
            recyclerView.layoutManager = LinearLayoutManager(
                    view.context
                    , LinearLayoutManager.HORIZONTAL, false)
            //item分割线
            val itemDecoration = SimpleHGapItemDecorator(0, UiUtils.dpToPx(12f), 0)
            // Adds a 12dp gap between the horizontal pay-method items.
            recyclerView.addItemDecoration(itemDecoration)
        }

        cardPanel = CardPanel(binding.card)
        coinPanel = CoinPanel(binding.coin)
        vipPanel = VipPanel(binding.vip)
        vipInstallPanel = VipInstallPanel(binding.vipInstall)

        rechargeHelper = PriceController(rechargeSource, binding.preText, binding.price, binding.origin, binding.subText)

        // origin shows the struck-through original price next to the current price.
        binding.origin.paint.isStrikeThruText = true

        rechargeHelper?.updateCurrency(true)

        binding.countDown.let {
            it.setTimeBgWidth(UiUtils.dpToPx(18f))
        }

        // The dialog is the scroll-end target, but onScrollEnd does nothing.
        binding.price.setScrollEndCallBack(this)

        payAdapter?.setItemClickListener(::onPayWayClicked)
        binding.closeIm.setOnClickListener(this)
        // Both ticks and finish are delivered to this dialog. onTick ignores them, and onFinish
        // may reload the data.
        binding.countDown.setCountdownListener(1000, this)

        //更新文字提示背景色
        binding.rechargeTip.let {
            val color = intArrayOf(Color.parseColor("#ffeab2"), Color.parseColor("#ffd178"))
            val corner = UiUtils.dpToPx(10f)
            val bg = DrawableUtils.createGradientDrawable(getContext(), color, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, 0f)
            // Corner pairs run top-left, top-right, bottom-right, bottom-left, so only the
            // bottom-left corner stays square.
            bg.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, 0f, 0f)
            it.background = bg
        }

        // Of the seven evenly spaced colors only the first is tinted, so the tint fades to white
        // within the top sixth of the dialog.
        binding.mainRoot.background = DrawableUtils.createLinearGradient(getContext()
                , intArrayOf(Color.parseColor("#ffe9dd"), Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE)
                , GradientDrawable.Orientation.TOP_BOTTOM).apply {
            cornerRadius = UiUtils.dpToPx(20f)
        }

        //更新按钮样式
        binding.panelPrice.let {
            // Pill button with a 37dp radius. The transparent fill is replaced by a left-to-right
            // gradient.
            it.background = DrawableUtils.createRoundRect(getContext(), Color.TRANSPARENT, UiUtils.dpToPx(37f)).apply {
                colors = intArrayOf(Color.parseColor("#F52E69"), Color.parseColor("#ff2120"))
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
            }
            it.setOnClickListener(this)
        }

        // Adds a darkening mask only when the app is not in day mode.
        binding.root.foreground = run {
            if (isDayMode()) {
                null
            } else {
                ResourceUtils.getDrawable(R.drawable.night_dialog_mask)
            }
        }
    }

    override fun onBindData(view: View?, data: RechargeInfo?) {
        if (data == null) return
        val list = data.getPayInfoList()
        // Defaults to the first pay method. A null or empty list passes null as the selection.
        bindInfo(data, if (!list.isNullOrEmpty()) list[0] else null)
    }

    private fun bindInfo(info: RechargeInfo?, selectedInfo: ThirdPayInfo?) {
        // Rebuilt from the dialog data and the chosen pay method on every bind, so prices can
        // follow the selected method.
        val i = RechargeInfo.create(info, selectedInfo)
        // Before initView has set binding, this returns without storing info.
        val b = binding ?: return
        this.info = i

        cardPanel?.bindData(i.getCardInfo())
        coinPanel?.bindData(i.getChargeItem())
        vipPanel?.bindData(i.getSvipItem())
        vipInstallPanel?.bindData(i.getSvipItem())

        // When the pay-way row is hidden, the adapter keeps its previous rows and selection.
        val showPriceList = com.tormelin.pay.PayWayHelper.shouldShowPayWays(i.getPayInfoList())
        com.tormelin.ViewUtils.setVisible(b.payWay, showPriceList)
        if (showPriceList) {
            payAdapter?.apply {
                setDataArray(i.getPayInfoList())
                setSelectItem(selectedInfo)
            }
        }

        b.title.text = i.getTitle()

        // The second argument is false here, while refreshPrice passes true for the same info.
        rechargeHelper?.updatePrice(i, false, false, this)

        //优惠提示文案及倒计时
        val popupDesc = i.getPopupDesc()
        // An empty description hides the tip, and its old text is left in place.
        val isEmpty = validation.AdUnitValidator.isEmpty(popupDesc)
        com.tormelin.ViewUtils.setVisible(b.rechargeTip, !isEmpty)
        if (!isEmpty) {
            b.rechargeTip.text = popupDesc
        }
        com.tormelin.common.RechargePopHelper.bindCountDown(i, b.countDown)

        //促销标签文本
        val saleOff = i.getSaleOffText()
        val saleOffEmpty = validation.AdUnitValidator.isEmpty(saleOff)
        com.tormelin.ViewUtils.setVisible(b.saleTv, !saleOffEmpty)
        if (!saleOffEmpty) {
            val config = com.tormelin.commonlib.view.SpanUtils.SpanStyle()
            config.fontStyle = Typeface.BOLD
            config.sizeScale = 1.3f
            // The sale label is drawn bold at 1.3 times its size.
            b.saleTv.text = com.tormelin.commonlib.view.SpanUtils.toSpanned(saleOff, config)
            b.saleTv.setBackgroundResource(R.drawable.dialog_saleoff_bg_day)
        }
    }

    /**
     * Each item view carries its ThirdPayInfo as its tag. Tapping the already selected method does
     * nothing. Any other method rebinds the original data with the new choice.
     */
    private fun onPayWayClicked(view: View) {
        (view.tag as? ThirdPayInfo)?.let { payInfo ->
            payAdapter?.let { adapter ->
                if (!adapter.isSelected(payInfo)) {
                    adapter.setSelectItem(payInfo)
                    adapter.notifyDataSetChanged()
                    bindInfo(getData(), payInfo)
                }
            }
        }
    }

    override fun onScrollEnd() {
    }

    /**
     * 支付成功回调
     */
    private fun onPayFinished() {
        dismiss()
        listener?.onPaySuccess()
    }

    /**
     * Returns the remaining time only while the countdown is visible. With the countdown hidden,
     * or with no binding, it returns 0.
     */
    override fun getCountDownTime(): Int {
        return binding?.countDown?.let { countDown ->
            if (countDown.visibility == View.VISIBLE) {
                return countDown.leftTime
            }
            return@let null
        } ?: 0
    }

    /**
     * Refreshes only when info is bound, the view is alive and RechargePopHelper allows it. The
     * countdown is then hidden, so it cannot finish a second time before a rebind.
     */
    override fun onFinish(view: CustomCountDowView?) {
        val i = this.info ?: return
        if (view == null) return
        if (UiUtils.isViewDestroyed(view)) return
        if (!com.tormelin.common.RechargePopHelper.shouldRefreshOnFinish(i)) return

        //倒计时结束事件
        view.visibility = View.GONE

        requestExposure()
    }

    override fun onTick(view: CustomCountDowView?, leftTime: Long) {
        //倒计时每秒变化事件
    }

    /**
     * Exposure is reported with extCDVisible set to true here, and with false on a pay click.
     */
    override fun onShow() {
        val i = this.info ?: return
        com.tormelin.common.RechargePopHelper.startCountDown(i, binding?.countDown)

        reportExposure(trackSource.id, true)
        reportDetail()

        com.tormelin.common.RechargePopHelper.showLimitTimePop(i, rechargeSource, this)
    }

    /**
     * Called back through RechargeCallback to redraw prices for the current info.
     */
    override fun refreshPrice(updatePriceOnly: Boolean) {
        val i = this.info ?: return
        rechargeHelper?.updatePrice(i, true, updatePriceOnly, this)
    }

    fun getActivity(): FragmentActivity? = activity

    fun getPosition(): String = position

    fun getRechargeSource(): RechargeDiscountHelper = rechargeSource

    /**
     * The limit-time pop is always anchored to the price view, whatever vo is passed.
     */
    override fun getAnchorView(vo: LimitTimePopVo?): View? {
        return binding?.price
    }

    override fun onClick(view: View?) {
        if (view == null) return
        // Ignores a second click on the same view id within 800.
        if (!UiUtils.canClick(view.id, 800)) return
        when (view.id) {
            R.id.close_im -> {
                onCloseClicked(view)
            }
            R.id.panel_price -> {
                onPayClicked()
            }
        }
    }

    private fun onCloseClicked(view: View) {
        //关闭调用接口
        dismiss()
        listener?.onClose()
    }

    /**
     * Pays with the currently selected method, which may be null if no pay row is shown.
     */
    private fun onPayClicked() {
        val i = this.info ?: return
        val response = getSelectedPayInfo()
        RechargeHelper.pay(getHostActivity(), i.getItem(), response, i.getExtraData(), trackSource)
        if (isSpecialPosition) {
            com.tormelin.common.recharge.RechargeTracker.onRechargeClick(getHostContext())
        }
        reportExposure(this.trackSource.id, false)

        // A weak reference keeps the registered observer from holding the dialog reachable after
        // it is gone.
        val weakReference = WeakReference(this)
        GoogleRechargeObservable.getInstance().setTempObserver(Observer { _, _ ->
            weakReference.get()?.onPayFinished()
        })
    }

    /**
     * Loads fresh data using the active data's expose key and the position source. The result is
     * applied only if the dialog is still reachable.
     */
    private fun requestExposure() {
        val i = this.info ?: return
        val activeData = i.getActiveData()
        val key = activeData?.getExposeKey()
        val positionSrc = i.getPositionSrc()
        val weakReference = WeakReference(this)
        RechargeDataLoader.load(key, positionSrc, object : RechargeDataLoader.Callback {
            override fun onResult(response: Response_3721?, code: Int) {
                weakReference.get()?.applyResponse(response)
            }
        })
    }

    /**
     * Overwrites the charge item, card info, svip item and pay list on the dialog's own data, then
     * binds that data again.
     */
    private fun applyResponse(response: Response_3721?) {
        response ?: return
        response.isEmpty()
        val i = this.getData() ?: return
        response.run {
            i.setChargeItem(chargeItem)
            i.setCardInfo(cardInfo)
            i.setSvipItem(svipItem)
            i.setPayInfoList(payInfoList)
        }
        this.bindData(i)
    }

    /**
     * True only for RechargeDiscountHelper.SPECIAL_POSITION, which switches the tracking source
     * and adds a click report on pay.
     */
    private val isSpecialPosition: Boolean
        get() = this.position == RechargeDiscountHelper.SPECIAL_POSITION

    private fun getSelectedPayInfo(): ThirdPayInfo? {
        return payAdapter?.getSelectItems()?.firstOrNull()
    }

    /**
     * Sends channel id and price text. reportDetail sends the recharge code and null instead. Each
     * of these values becomes an empty string when info is null.
     */
    private fun reportExposure(sourceId: String, extCDVisible: Boolean) {
        //充值弹框曝光日志
        val countDownTime = this.getCountDownTime()
        this.binding?.root?.let {
            com.tormelin.analytics.AnalyticsTracker.trackElement(it, chapterInfo?.bookId, countDownTime, this.getChannelId(), this.getPriceText(), sourceId, extCDVisible)
        }
    }

    private fun reportDetail() {
        this.binding?.root?.let {
            val countDownTime = this.getCountDownTime()
            com.tormelin.analytics.AnalyticsTracker.trackElement(it, chapterInfo?.bookId, countDownTime, getRechargeCode(), null, trackSource.id, true)
        }
    }

    private fun getPriceText(): String {
        return this.info?.getPriceText() ?: ""
    }

    private fun getChannelId(): String {
        return this.info?.getChannelId() ?: ""
    }

    private fun getRechargeCode(): String {
        return this.info?.getRechargeCode() ?: ""
    }
}
