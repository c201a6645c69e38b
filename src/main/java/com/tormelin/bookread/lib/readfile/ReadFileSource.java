/*
 * Minimal read-position contract: getLocation reports the current offset into the text.
 */
package com.tormelin.bookread.lib.readfile;

/**
 * A text read paragraph by paragraph from an offset.
 */
public interface ReadFileSource {
    long getLocation();
}
