/*
 * Inherits every field of ChapterPayData and adds only resultState, which is compared with the
 * three constants.
 */
package com.tormelin.content.response;

import com.tormelin.beandata.response.ChapterPayData;

/**
 * The answer to buying chapters (RequestCodes.CHAPTER_BUY): resultState BOUGHT, ALREADY_BOUGHT
 * (continue reading) or NOT_ENOUGH with the pay info to show instead.
 */
public class BuyResponse extends ChapterPayData {
    public static final int BOUGHT = 10000;
    public static final int NOT_ENOUGH = 10001;
    public static final int ALREADY_BOUGHT = 10015;
    public int resultState;
}
