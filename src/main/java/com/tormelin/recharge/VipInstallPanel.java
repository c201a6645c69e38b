/*
 * An SVIP pay view in installment style that binds only installment subscriptions.
 */
package com.tormelin.recharge;

import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.bookread.text.readfile.SvipPayView;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * The recharge popup's SVIP offer in installments.
 */
public class VipInstallPanel extends SvipPayView {
    public VipInstallPanel(AsyncViewStub stub) {
        super(stub);
        setStyle(STYLE_INSTALLMENT);
    }

    @Override
    public void bindData(StoreSvipDto dto) {
        // Any other offer, or null, is bound as null, so VipPanel and this panel never both take
        // the same offer.
        super.bindData(dto != null && dto.isInstallSub() ? dto : null);
    }
}
