/*
 * Adapts a StoreSvipDto to PriceItem and returns its price text as given; dto is protected so
 * subclasses can read other fields.
 */
package com.tormelin.local.price.vip;

import com.tormelin.beandata.response.StoreSvipDto;

import pricing.PriceItem;

/**
 * An SVIP plan's whole price.
 */
public class BasePriceItem implements PriceItem {
    protected final StoreSvipDto dto;

    public BasePriceItem(StoreSvipDto dto) {
        this.dto = dto;
    }

    @Override
    public String getPrice() {
        return dto.price;
    }
}
