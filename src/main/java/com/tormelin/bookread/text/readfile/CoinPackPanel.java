/*
 * Builds the coin shop from a shop screen response. onInflated wires the SVIP view, the card view,
 * a two-column bundle grid and the event bundles, and bindContent fills them all from the same
 * response on each bind. Every click path checks active when it fires and reaches the listener
 * with the fixed pay source, while exposures go to the listener unchecked. The countdown listener,
 * the night-mode refresh and exposure are passed down to each sub-view.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tormelin.beandata.CardInfo;
import com.tormelin.beandata.response.Response_20002_NewShopScreen;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.bookread.R;
import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import com.tormelin.bookread.databinding.LayoutChapterPayNewShopDBinding;
import com.tormelin.bookread.text.readfile.actrecharge.ActRechargeView2Holder;
import com.tormelin.common.view.RecyclerViewHelper;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.CardViewBase;

import java.util.Collections;

import callback.HolderActionListener;

/**
 * The coin shop of a pay panel, shown when the coins are not enough: the SVIP offer and a card
 * offer, its coin bundles and its limited-time event's bundles, whose clicks go to the listener to
 * be paid, and a link to the recharge page. Only an active shop passes clicks on. CoinPackPart is
 * another name of it.
 */
public class CoinPackPanel extends BaseContentView<Response_20002_NewShopScreen> {
    public static final String PAY_SOURCE = "coin_pack";
    protected final CoinPackCallbacks.Listener listener;
    /**
     * Handed to the sub-views only once, in onInflated: set it before the first bind, or the
     * sub-views never get it.
     */
    private CountdownView.CountdownListener<CustomCountDowView> countdownListener;
    /**
     * Read at click time, so turning it off stops clicks at once without binding again.
     */
    private boolean active = true;
    LayoutChapterPayNewShopDBinding binding;
    SvipPayView svipView;
    PayCardView cardView;
    PayCoinBundleAdapter bundles;
    ActRechargeView2Holder actRecharge;

    public CoinPackPanel(ViewStub viewStub, CoinPackCallbacks.Listener listener) {
        super(viewStub);
        this.listener = listener;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCountdownListener(CountdownView.CountdownListener<CustomCountDowView> countdownListener) {
        this.countdownListener = countdownListener;
    }

    @Override
    protected boolean shouldShow(Response_20002_NewShopScreen shop) {
        // A shop with only event bundles, or with an empty bundle list and nothing else, stays
        // hidden; a single SVIP offer alone is enough to show it.
        return shop != null && (shop.svipItem != null || shop.cardItem != null || shop.coinBundles != null && !shop.coinBundles.isEmpty());
    }

    @Override
    protected void onInflated(View view) {
        binding = LayoutChapterPayNewShopDBinding.bind(view);
        binding.moreCharge.setOnClickListener(v -> {
            if (active) {
                listener.onMoreClick(v);
            }
        });
        svipView = new SvipPayView((AsyncViewStub) view.findViewById(R.id.shop_svip));
        svipView.setStyle(SvipPayView.STYLE_DEFAULT);
        svipView.setCountdownListener(countdownListener);
        svipView.setListener(new BasePayView.ActionListener() {
            @Override
            public void onShown(BasePayView svip) {
                StoreSvipDto item = svip.getSvipDto();
                // Exposure reports don't check active.
                listener.onRechargeExpose(svip.getContentView(), item.rechargeSensorsData, 0, "svip");
            }

            @Override
            public void onClicked(BasePayView svip) {
                if (active) {
                    listener.onSvipHolderClick(new SvipCardHolder(svip.getContentView(), svip.getSvipDto()), null, PAY_SOURCE);
                }
            }
        });
        cardView = new PayCardView((AsyncViewStub) view.findViewById(R.id.shop_card), countdownListener);
        cardView.setPosition(PayCardView.STYLE_SMALL);
        cardView.setItemListener(new CardViewBase.ItemListener() {
            @Override
            public void onItemExposed(CardViewBase<?> card) {
                listener.onRechargeExpose(card.getContentView(), null, 0, "card");
            }

            @Override
            public void onItemClick(CardViewBase<?> card) {
                if (active) {
                    listener.onCardClick(card.getContentView(), (CardInfo) card.getCardInfo(), null, PAY_SOURCE);
                }
            }
        });
        // One listener serves the grid and the event bundles, so both report exposure as
        // coin_bundle and pay through onBundleClick.
        HolderActionListener<RechargeMixingAreaVo, PayCoinBundleAdapter.ItemHolder> bundleListener = new HolderActionListener<RechargeMixingAreaVo, PayCoinBundleAdapter.ItemHolder>() {
            @Override
            public void onShown(PayCoinBundleAdapter.ItemHolder holder) {
                listener.onRechargeExpose(binding.coinBundles, null, holder.getTrackIndex(), "coin_bundle");
            }

            @Override
            public void onClicked(PayCoinBundleAdapter.ItemHolder holder) {
                onBundleClick(holder.getCurrentData());
            }
        };
        GridLayoutManager grid = new GridLayoutManager(view.getContext(), 2);
        binding.coinBundles.setLayoutManager(grid);
        bundles = new PayCoinBundleAdapter(view.getContext(), bundleListener, grid, true);
        bundles.setCountdownListener(countdownListener);
        binding.coinBundles.setAdapter(bundles);
        actRecharge = new ActRechargeView2Holder(binding.avsLayoutActRechargeView, bundleListener, true);
        actRecharge.setCountDownListener(countdownListener);
    }

    /**
     * A coin bundle chosen: its card, else its SVIP or VIP offer, is paid.
     */
    private void onBundleClick(RechargeMixingAreaVo item) {
        if (!active || item == null) {
            return;
        }
        // STYLE_VIP picks the VIP offer and any other style the SVIP one. A bundle with a
        // new-bonus card pays only the card, even when an offer exists: style VIP with newBonus
        // set calls onCardClick.
        StoreSvipDto vip = item.style == RechargeMixingAreaVo.STYLE_VIP ? item.vip : item.svip;
        if (item.newBonus != null) {
            listener.onCardClick(binding.coinBundles, item.newBonus, null, PAY_SOURCE);
        } else if (vip != null) {
            listener.onSvipClick(binding.coinBundles, vip, null, PAY_SOURCE);
        }
    }

    @Override
    protected void bindContent(View view, Response_20002_NewShopScreen shop) {
        // The local cache time is stamped on the first bind only; a response already stamped keeps
        // its time.
        if (shop.localCacheTime == 0) {
            shop.updateLocalCacheTime();
        }
        svipView.bindData(shop.svipItem);
        cardView.bindData(shop.cardItem);
        boolean hasBundles = shop.coinBundles != null && !shop.coinBundles.isEmpty();
        // Empty or null bundles hide the grid and clear the adapter, so bundles from an earlier
        // bind don't stay.
        binding.coinBundles.setVisibility(hasBundles ? View.VISIBLE : View.GONE);
        bundles.setDataList(hasBundles ? shop.coinBundles : Collections.emptyList());
        actRecharge.bindData(shop.actRecharge);
        // Each bind asks the listener for a refresh, after all sub-views are bound.
        listener.onRefreshRequired();
    }

    @Override
    protected void refreshSubPanels() {
        // Runs only after inflation, since refreshView checks for it, so the sub-views built in
        // onInflated exist.
        svipView.refreshNightMode();
        cardView.refreshNightMode();
        bundles.notifyDataSetChanged();
        actRecharge.onNightModeChanged();
    }

    @Override
    public void onExposed() {
        // Called through reportExposure only while the shop is visible; the grid's items are
        // exposed through RecyclerViewHelper.
        svipView.reportExposure();
        cardView.reportExposure();
        RecyclerViewHelper.exposeItems(binding.coinBundles);
        actRecharge.reportExposure();
    }

    /**
     * The shop is shown with an offer to recharge enough.
     */
    public boolean isRechargeEnough() {
        return isCoinPackShown();
    }

    public boolean isCoinPackShown() {
        return isShowing();
    }

    /**
     * How much of the page the shop's panel takes: 1, 2, 3 for half the page and more; 0 unset.
     */
    public int getMinHeightType() {
        // Reads the last bound response, even one that was refused; 0 before any bind or after
        // reset.
        return data == null ? 0 : data.minHeightType;
    }
}
