package request;

/**
 * Server action ids without a number in the code that sends them.
 */
public final class RequestCodes {
    public static final int RANK_LIST = 10401;
    public static final int RANK_MORE = 10402;

    private RequestCodes() {
    }
}
