/*
 * Drives one offer's four price views from AbsMoneyPrice data. bind sets the price, either rolled
 * or plain. It shows the original price only for a real discount, fills in the suffix, and may
 * open the limit-time tip under an anchor the RechargeCallback supplies. updatePrice is the
 * recharge popup's entry point and chooses between a full bind and a price-only change.
 */
package com.tormelin.recharge;

import android.view.View;
import android.widget.TextView;

import com.tormelin.beandata.response.AbsMoneyPrice;
import com.tormelin.beandata.response.LimitTimePopVo;
import com.tormelin.commonlib.common.TipPopupWindow;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.widgets.RollingTextView;

/**
 * Shows an offer's price: the price (rolling to a new one), the original price beside it while
 * discounted, the suffix, and the limit-time pop over the price while the offer has focus; the
 * currency before it (updateCurrency). setPriceVisible and bindPrice are other names of setVisible
 * and bind.
 */
public class PriceController {
    final RechargeDiscountHelper discountHelper;
    private final TextView prefix;
    private final RollingTextView price;
    private final TextView origin;
    private final TextView suffix;

    public PriceController(RechargeDiscountHelper discountHelper, TextView prefix, RollingTextView price, TextView origin, TextView suffix) {
        this.discountHelper = discountHelper;
        this.prefix = prefix;
        this.price = price;
        this.origin = origin;
        this.suffix = suffix;
    }

    public void setVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Any of the four views may be null here; null ones are skipped.
        for (View view : new View[]{prefix, price, origin, suffix}) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public void setPriceVisible(boolean visible) {
        setVisible(visible);
    }

    /**
     * updated rolls the price to its new value; focus shows the offer's limit-time pop.
     */
    public void bind(AbsMoneyPrice item, boolean updated, boolean focus, RechargeCallback callback) {
        // A null item leaves every view showing what it showed before.
        if (item == null) {
            return;
        }
        String text = item.price == null ? "" : item.price;
        if (updated) {
            price.rollTo(text);
        } else {
            price.setText(text);
        }
        // A discount needs a non-empty original price that differs from the price. "$9.99" against
        // "$4.99" shows "$9.99"; an equal or empty original hides it.
        boolean discounted = !StringUtils.isEmpty(item.originPrice) && !item.originPrice.equals(item.price);
        // The original price also stays hidden while the price view itself is hidden, for example
        // after setVisible(false).
        origin.setVisibility(discounted && price.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        origin.setText(discounted ? item.originPrice : "");
        suffix.setText(item.priceSuffix == null ? "" : item.priceSuffix);
        LimitTimePopVo pop = item.getLimitPop();
        // The callback is asked for an anchor only when the offer has focus and carries a pop; a
        // null anchor shows nothing.
        View anchor = focus && pop != null && callback != null ? callback.findPopAnchor(pop) : null;
        // A popup needs an Activity context and a window token; a detached view has none and would
        // make the popup fail.
        if (anchor != null && anchor.getContext() instanceof android.app.Activity && anchor.getWindowToken() != null) {
            // The tip opens 4 dp below the anchor, with no horizontal offset.
            new TipPopupWindow((android.app.Activity) anchor.getContext(), pop.text, true).showBelowAnchor(anchor, 0, DensityUtils.dp2px(4));
        }
    }

    public void updateCurrency(boolean visible) {
        if (prefix != null) {
            prefix.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The price of a recharge popup's offer; priceOnly changes the price alone.
     */
    public void updatePrice(RechargeInfo info, boolean animate, boolean priceOnly, RechargeCallback callback) {
        AbsMoneyPrice item = info.getItem();
        if (!priceOnly) {
            // A full bind passes focus as false, so updatePrice never opens the limit-time tip.
            bind(item, animate, false, callback);
        } else if (item != null && animate) {
            price.rollTo(item.price == null ? "" : item.price);
        } else if (item != null) {
            price.setText(item.price == null ? "" : item.price);
        }
    }

    public void bindPrice(AbsMoneyPrice item, boolean updated, boolean focus, RechargeCallback callback) {
        bind(item, updated, focus, callback);
    }
}
