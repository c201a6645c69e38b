package com.tormelin.bookread.text.readfile;

import com.tormelin.beandata.response.AbsMoneyPrice;

/**
 * A pay option of the coin shop.
 */
public class PayItem extends AbsMoneyPrice {
}
