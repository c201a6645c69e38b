/*
 * Retry hooks for a keyed file write: shouldRetry is asked after a failure with its try count, and
 * the other two report a success after retries or a final failure.
 */
package callback;

/**
 * Decides about retrying a failed file write and hears how it ended.
 */
public interface WriteCallback {
    boolean shouldRetry(String key, String absPath, Throwable tr, int tries);

    void onRetrySucceeded(String key, String absPath, Throwable lastError, int tries);

    void onFailed(String key, String absPath, Throwable tr, int tries);
}
