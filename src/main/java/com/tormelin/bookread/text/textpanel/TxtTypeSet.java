/*
 * Adds nothing to TypesetConfig; the constructor passes paint, width and mode straight through.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

/**
 * The type-set config under the name PageBuilder uses (see TextPanelConfig).
 */
public class TxtTypeSet extends TypesetConfig {
    public TxtTypeSet(Paint paint, int width, int typeSetMode) {
        super(paint, width, typeSetMode);
    }
}
