/*
 * Static helper that turns book ids into folder names.
 */
package com.tormelin.bookread.lib.util;

public final class ReadUtils {
    private ReadUtils() {
    }

    /**
     * The folder of a book's downloads, named after its id.
     */
    public static String getBookDirName(String bookId) {
        // Replaces every character outside letters, digits, '_' and '-' with '_'; for example
        // "a/b.c" gives "a_b_c".
        return bookId == null ? "" : bookId.replaceAll("[^0-9A-Za-z_-]", "_");
    }
}
