/*
 * Keeps SvipPriceItem's per-payment price and adds a fixed label, given at construction and
 * returned by the getLabel override.
 */
package com.tormelin.local.price.vip;

import com.tormelin.beandata.response.StoreSvipDto;

/**
 * An SVIP instalment plan's price per payment, with its label ("starting today").
 */
public class InstallmentPriceItem extends SvipPriceItem {
    private final String label;

    public InstallmentPriceItem(StoreSvipDto dto, String label) {
        super(dto);
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
