/*
 * Carries one purchase request as plain mutable fields with no logic, so every reader must check
 * type before casting payData.
 */
package com.tormelin.bookread.text.readfile;

/**
 * A purchase beyond the chapter, for the reader: type 1 the whole book, type 2 a batch
 * (payData is then a PayParams.BatchBuyData); reload loads the chapter again afterwards.
 */
public class HalfScreenAction {
    public int type;
    public boolean reload;
    public String chargeUrl;
    public String href;
    public Object payData;
}
