/*
 * Has a single value, DEFAULT, so a switch over it needs only one case.
 */
package com.tormelin.commonlib.common;

/**
 * How the in-app browser shows a page.
 */
public enum BrowserMode {
    DEFAULT
}
