/*
 * Turns on word wrapping for a chapter-head paragraph, and maps a touch y to the shown line under
 * it and to that line's top.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;

/**
 * Body text set for European scripts: lines break between words.
 */
public class FlexibleParagraph extends ChapterHeadParagraph {
    public FlexibleParagraph(StringBuffer source, TextPanelConfig config, ReadSettings settings, String fileName,
                             String assistantPath, int emptyLineState) {
        super(source, config, settings, fileName, assistantPath, emptyLineState);
    }

    public FlexibleParagraph(FlexibleParagraph other) {
        super(other);
    }

    @Override
    protected boolean wordWrap() {
        // Overrides the resource setting, so this text always breaks at spaces.
        return true;
    }

    /**
     * A fixed line height, or 0 to use the text size with the line space.
     */
    public float getTargetLineHeight() {
        return 0;
    }

    /**
     * The shown line at y (clamped to the shown lines).
     */
    public int getLineAt(float y) {
        float step = getLayoutTextSize() + ReadSettings.getInstance().getLineSpace();
        // For example, with text size 40, line space 20 and draw y 100, a y of 250 gives (150 /
        // 60) = 2.5, cut to 2, so the third shown line; any y above the draw y gives the first.
        int index = (int) Math.max(0, (y - getDrawY()) / step);
        return Math.min(getFirstLine() + index, getEndLine());
    }

    /**
     * The top of the shown line at y.
     */
    public float getDrawYAt(float y) {
        return getLineY(getLineAt(y)) - getLayoutTextSize();
    }
}
