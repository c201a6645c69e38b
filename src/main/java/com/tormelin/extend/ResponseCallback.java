/*
 * In HttpHelper, T is BaseData of the response class, and each request calls exactly one of the
 * two methods.
 */
package com.tormelin.extend;

/**
 * Receives the answer of an HttpHelper request on the main thread: onPulled with the parsed answer,
 * whatever its status, or onError when none came (the HTTP status, or -1 when the server could not
 * be reached or the answer could not be read).
 */
public interface ResponseCallback<T> {
    void onPulled(T data);

    void onError(int errorCode, Throwable t);
}
