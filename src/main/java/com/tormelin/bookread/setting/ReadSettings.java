/*
 * Process-wide singleton holding the reading settings in memory. Day/night mode, paging mode, text
 * size and font style can be set; the other getters return fixed values. Line, paragraph and
 * collapse spacing are derived from the text size on every call, so one setTextSize rescales them
 * all together. The values live only in this object's fields.
 */
package com.tormelin.bookread.setting;

import com.tormelin.commonlib.utils.DensityUtils;

/**
 * The reader's settings. Sizes are in pixels unless named in dp (the margins).
 */
public class ReadSettings {
    /**
     * Created eagerly, so getInstance never returns null. It starts in day mode, with paging mode
     * 1 and an 18dp text size.
     */
    private static final ReadSettings instance = new ReadSettings();
    private boolean dayMode = true;
    private int pagingMode = 1;
    /**
     * Converted from dp to pixels once, when the singleton is built.
     */
    private int textSize = DensityUtils.dp2px(18);
    private String fontName;
    private String boldSetting;
    private String italicSetting;

    public static ReadSettings getInstance() {
        return instance;
    }

    public boolean isDayMode() {
        return dayMode;
    }

    public boolean isNightMode() {
        return !dayMode;
    }

    public void setDayMode(boolean dayMode) {
        this.dayMode = dayMode;
    }

    /**
     * 1 pages the chapter page by page; 0 scrolls it.
     */
    public int getPagingMode() {
        return pagingMode;
    }

    public void setPagingMode(int pagingMode) {
        this.pagingMode = pagingMode;
    }

    /**
     * 1 keeps the page clear of the screen's insets.
     */
    public int getDisplayMode() {
        // Fixed at 0 here, so the inset-clearing mode 1 is never reported.
        return 0;
    }

    /**
     * 2 lays empty paragraphs out without space.
     */
    public int getDrawBackgroundMode() {
        // Fixed at 0, so mode 2 (collapsed empty paragraphs) is never reported.
        return 0;
    }

    public int getTypeSetMode() {
        return 0;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        // Opaque dark grey by day and a lighter grey by night, chosen from dayMode on each call.
        return dayMode ? 0xFF333333 : 0xFF8A8A8A;
    }

    public float getLineSpace() {
        // Half the text size; 36px text gives an 18px line gap.
        return textSize / 2f;
    }

    public float getParagraphSpace() {
        // 0.8 times the text size; 36px text gives 28.8px.
        return textSize * 0.8f;
    }

    /**
     * The space after a paragraph's last line: the paragraph space.
     */
    public float getParagraphEndSpacing() {
        return getParagraphSpace();
    }

    /**
     * What an empty paragraph gives back of its line.
     */
    public float getCollapseOffset() {
        // Same value as the line space; 36px text gives 18px back.
        return textSize / 2f;
    }

    public boolean isFirstLineIndent() {
        return false;
    }

    public boolean isPaddingEnabled() {
        return true;
    }

    /**
     * A constant 40, not derived from the screen or the text size.
     */
    public int getLineLimit() {
        return 40;
    }

    public int getMarginLeft() {
        // Both margins are a constant 20 dp.
        return 20;
    }

    public int getMarginRight() {
        return 20;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Null is regular weight.
     */
    public String getBoldSetting() {
        return boldSetting;
    }

    public void setBoldSetting(String boldSetting) {
        this.boldSetting = boldSetting;
    }

    /**
     * Null is upright.
     */
    public String getItalicSetting() {
        return italicSetting;
    }

    public void setItalicSetting(String italicSetting) {
        this.italicSetting = italicSetting;
    }
}
