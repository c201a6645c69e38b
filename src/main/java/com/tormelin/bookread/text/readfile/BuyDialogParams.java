/*
 * Plain holder that the caller fills before BuyDialog.show.
 */
package com.tormelin.bookread.text.readfile;

/**
 * What BuyDialog offers: type 1 the whole book; fromReader when asked from the reader.
 */
public class BuyDialogParams {
    public int type;
    public boolean fromReader;
}
