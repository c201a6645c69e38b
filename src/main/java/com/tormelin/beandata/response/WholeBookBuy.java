/*
 * Holds only the offer's title text.
 */
package com.tormelin.beandata.response;

/**
 * The offer to buy the whole book.
 */
public class WholeBookBuy {
    public String title;
}
