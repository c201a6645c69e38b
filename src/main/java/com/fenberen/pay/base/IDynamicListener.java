/*
 * The single result callback of a pay channel's requestGetDynamicKey.
 */
package com.fenberen.pay.base;

/**
 * Receives a channel's dynamic key: code 0 with the key, or a PayConstants.ERROR_CODE_* and null.
 */
public interface IDynamicListener {
    void onDynamicKey(int code, String dynamicKey);
}
