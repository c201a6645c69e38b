/*
 * Wraps an async-inflated stub that shows one price line. The stub's view is taken as a TextView
 * when it inflates, and each bound PriceItem is written into it with PayUtils.formatPrice(item,
 * 1).
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.widget.TextView;

import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.ViewStubHolder;
import com.tormelin.pay.PayUtils;

import pricing.PriceItem;

/**
 * The line under an offer's price with its price per day (or per payment); null hides it.
 * setInfo is another name of bindData.
 */
public class AvgPriceStubView extends ViewStubHolder<PriceItem> {
    private TextView text;

    public AvgPriceStubView(AsyncViewStub stub) {
        super(stub);
    }

    public void setInfo(PriceItem item) {
        bindData(item);
    }

    @Override
    protected void initViews(View view) {
        // Requires the stub's layout root to be the TextView itself.
        text = (TextView) view;
    }

    @Override
    protected void onBindContent(View view, PriceItem item) {
        // Formats the item with the argument 1.
        text.setText(PayUtils.formatPrice(item, 1));
    }
}
