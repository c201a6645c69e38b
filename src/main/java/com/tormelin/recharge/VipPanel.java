/*
 * An SVIP pay view in the default style that binds only offers not paid in installments.
 */
package com.tormelin.recharge;

import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.bookread.text.readfile.SvipPayView;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * The recharge popup's SVIP offer paid at once; an offer in installments is VipInstallPanel's.
 */
public class VipPanel extends SvipPayView {
    public VipPanel(AsyncViewStub stub) {
        super(stub);
        setStyle(STYLE_DEFAULT);
    }

    @Override
    public void bindData(StoreSvipDto dto) {
        // The inverse of VipInstallPanel's filter: an installment offer reaches this view as null.
        super.bindData(dto != null && !dto.isInstallSub() ? dto : null);
    }
}
