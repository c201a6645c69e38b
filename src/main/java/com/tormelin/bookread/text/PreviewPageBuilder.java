/*
 * Fills one PageBitmap for a chapter preview. The chapter name comes first when known, then
 * paragraphs pulled from the reader until the content height is used up or the reader runs out.
 * Each paragraph is laid out at the running y and kept only if it took space; y then moves to
 * where its layout ended.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Paint;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.PageTxtReader;
import com.tormelin.bookread.text.readfile.ReadParagraph;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.TxtTypeSet;

/**
 * Lays a chapter's preview out on its one page: the title, then the paragraphs from the reader's
 * location (the preview, the lock notice and the pay paragraph) while there is room.
 */
public final class PreviewPageBuilder {
    private PreviewPageBuilder() {
    }

    public static void fillPage(Context context, PageBitmap page, PageTxtReader reader, TxtTypeSet typeSet, Paint paint,
                                float contentTop) {
        page.setStartY(contentTop);
        // The first baseline sits one base text size below the content top.
        float y = contentTop + ReadParagraph.getBaseTextSize();
        String title = page.chapterInfo == null ? null : page.chapterInfo.chapterName;
        // The title is laid out as the first paragraph. With no chapter info or no name, the loop
        // reads from the reader right away.
        ReadParagraph paragraph = title == null ? null : ReadParagraph.createTextParagraph(new StringBuffer(title), typeSet);
        // Only the start of each paragraph is checked against the limit, so a paragraph starting
        // above it is laid out and kept even if it runs past it.
        while (y < page.getMaxYForContent()) {
            if (paragraph == null) {
                // Builds the next paragraph from the reader's current location; null means the
                // chapter has no more.
                paragraph = ReadParagraph.createParagraph(reader, typeSet, ReadSettings.getInstance(), reader.getFileName(),
                        null, 0, -1, context);
                if (paragraph == null) {
                    break;
                }
            }
            float next = page.layoutParagraph(paragraph, y, paint);
            // A paragraph that added no height (next not greater than y) is laid out but not kept
            // on the page.
            if (next > y) {
                page.addParagraph(paragraph);
            }
            y = next;
            // Cleared so the next pass reads from the reader; the title is used only once.
            paragraph = null;
        }
    }
}
