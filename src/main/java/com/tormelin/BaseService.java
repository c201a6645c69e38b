package com.tormelin;

/**
 * A service contract of the app's parts.
 */
public interface BaseService {
}
