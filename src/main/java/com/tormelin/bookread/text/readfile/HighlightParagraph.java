package com.tormelin.bookread.text.readfile;

/**
 * A paragraph the page's note helper keeps track of.
 */
public interface HighlightParagraph {
}
