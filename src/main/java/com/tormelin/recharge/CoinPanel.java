/*
 * The recharge coin-item view, built on RechargePanel from an AsyncViewStub.
 */
package com.tormelin.recharge;

import com.tormelin.bookread.text.readfile.recharge.RechargePanel;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * The recharge popup's coin item: its gift strip (RechargePanel).
 */
public class CoinPanel extends RechargePanel {
    public CoinPanel(AsyncViewStub stub) {
        // The 8 dp value is converted to pixels for the screen's density.
        super(stub, null, DensityUtils.dp2px(8));
    }
}
