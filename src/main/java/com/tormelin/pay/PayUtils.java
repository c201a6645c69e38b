/*
 * Builds display texts for the pay screens from a price item or an SVIP offer; both methods keep
 * no state.
 */
package com.tormelin.pay;

import com.tormelin.beandata.response.StoreSvipDto;

import pricing.PriceItem;

/**
 * Texts of prices and offers.
 */
public final class PayUtils {
    private PayUtils() {
    }

    /**
     * The price, with its label before it when style is 1.
     */
    public static String formatPrice(PriceItem item, int style) {
        String price = item == null || item.getPrice() == null ? "" : item.getPrice();
        // Style 1 with label "Weekly" and price "$1.99" gives "Weekly $1.99"; an empty label or
        // any other style gives "$1.99" alone.
        return style == 1 && !item.getLabel().isEmpty() ? item.getLabel() + " " + price : price;
    }

    public static String getPromotionText(StoreSvipDto dto) {
        return dto == null ? null : dto.promotion;
    }
}
