/*
 * Constant action ids that are never computed; each must equal the id the server expects for its
 * action.
 */
package request;

/**
 * Server action ids without a number in the code that sends them.
 */
public final class RequestCodes {
    public static final int RANK_LIST = 10401;
    public static final int RANK_MORE = 10402;
    /** A chapter of a book: its text, or its preview and price while it is locked. */
    public static final int CHAPTER_CONTENT = 20001;
    /** Buys chapters of a book (content.response.BuyResponse). */
    public static final int CHAPTER_BUY = 20002;

    /** The recharge popup's offer for a position (beandata.readend.Response_3721). */
    public static final int RECHARGE_OFFER = 3721;

    /** The pay service's create-order action (PayManager.createOrder). */
    public static final int PAY_CREATE_ORDER = 200180;

    /**
     * Private constructor: holds constants only and is never instantiated.
     */
    private RequestCodes() {
    }
}
