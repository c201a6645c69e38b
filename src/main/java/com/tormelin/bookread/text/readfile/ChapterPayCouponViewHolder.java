/*
 * An option row from ChapterPayOptionHolder whose click always runs the reader's BUY action,
 * whatever option data was bound.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;

import com.tormelin.bookread.text.ReaderActions;

/**
 * The half-screen pay option of a coupon: choosing it buys the chapter with the coupon.
 */
public class ChapterPayCouponViewHolder extends ChapterPayOptionHolder {
    public ChapterPayCouponViewHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    public void onClick(View v) {
        ReaderActions.performAction(ReaderActions.BUY);
    }
}
