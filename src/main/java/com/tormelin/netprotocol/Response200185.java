/*
 * A plain response holder whose isSuc stays false unless it is set.
 */
package com.tormelin.netprotocol;

/**
 * The 200185 answer: whether the server confirmed the store purchase.
 */
public class Response200185 {
    public boolean isSuc;
}
