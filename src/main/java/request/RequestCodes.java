package request;

/**
 * Server action ids without a number in the code that sends them.
 */
public final class RequestCodes {
    public static final int RANK_LIST = 10401;
    public static final int RANK_MORE = 10402;

    /** The pay service's create-order action (PayManager.createOrder). */
    public static final int PAY_CREATE_ORDER = 200180;

    private RequestCodes() {
    }
}
