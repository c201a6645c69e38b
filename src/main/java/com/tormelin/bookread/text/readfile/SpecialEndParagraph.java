/*
 * Marks a spacer block as a special chapter ending; it adds only a constructor that passes the
 * text on to SpacerParagraph.
 */
package com.tormelin.bookread.text.readfile;

/**
 * A block that ends a chapter in a special way; pages that hold one report a special end.
 */
public abstract class SpecialEndParagraph extends SpacerParagraph {
    protected SpecialEndParagraph(StringBuffer source) {
        super(source);
    }
}
