/*
 * A two-call timing callback for one request, called in order: onStart, then onProgress.
 */
package listener;

/**
 * Follows an HttpHelper request: onStart with the time it was sent, onProgress with the
 * milliseconds it took once its answer came.
 */
public interface ProgressListener {
    void onStart(long startTime);

    void onProgress(long cost);
}
