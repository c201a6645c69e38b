/*
 * The recharge card offer view; it adds nothing to PayCardView beyond being built from an
 * AsyncViewStub.
 */
package com.tormelin.recharge;

import com.tormelin.bookread.text.readfile.PayCardView;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * The recharge popup's card offer: a PayCardView.
 */
public class CardPanel extends PayCardView {
    public CardPanel(AsyncViewStub stub) {
        super(stub);
    }
}
