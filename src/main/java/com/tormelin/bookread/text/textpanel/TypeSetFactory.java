/*
 * Builds a new TxtTypeSet on each call, with the given content width as its line width; nothing is
 * cached.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

public final class TypeSetFactory {
    private TypeSetFactory() {
    }

    public static TxtTypeSet create(Paint paint, int contentWidth, int typeSetMode) {
        return new TxtTypeSet(paint, contentWidth, typeSetMode);
    }
}
