/*
 * Adds nothing to TextPanelConfig; the constructor passes paint, width and mode straight through.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

/**
 * The type-set config under the name ReadParagraph uses (see TextPanelConfig).
 */
public class TypesetConfig extends TextPanelConfig {
    public TypesetConfig(Paint paint, int width, int typeSetMode) {
        super(paint, width, typeSetMode);
    }
}
