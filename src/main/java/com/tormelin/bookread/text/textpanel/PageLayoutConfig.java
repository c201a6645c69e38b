/*
 * Adds nothing to ReadLayoutConfig, and its private constructor means it is never instantiated.
 */
package com.tormelin.bookread.text.textpanel;

/**
 * The page layout config under the name PageBitmap uses (see ReadLayoutConfig).
 */
public class PageLayoutConfig extends ReadLayoutConfig {
    private PageLayoutConfig() {
    }
}
