/*
 * Returns the instalment period price when installmentInfo is present, and otherwise the plan's
 * whole price.
 */
package com.tormelin.local.price.vip;

import com.tormelin.beandata.response.StoreSvipDto;

/**
 * An SVIP plan's price per payment.
 */
public class SvipPriceItem extends BasePriceItem {
    public SvipPriceItem(StoreSvipDto dto) {
        super(dto);
    }

    @Override
    public String getPrice() {
        return dto.installmentInfo == null ? dto.price : dto.installmentInfo.periodPrice;
    }
}
