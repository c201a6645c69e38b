/*
 * Draws a chapter-end divider: an icon centered across the panel width, with a thin gradient line
 * on each side that fades toward the edges. The constructor decodes day and night icons and builds
 * both sets of shaders once. layout then places the icon at a given y and reports the height it
 * takes. draw reads the current day/night setting on each call to pick the icon and shaders.
 * Copies made by the copy constructor share the decoded bitmaps and shaders with their source.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;
import com.tormelin.bookread.text.textpanel.TextPanelLayout;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.utils.LogUtil;

/**
 * 章节末尾的分隔：居中图标，两侧为渐变线
 */
public class ChapterEndDivider extends SpacerParagraph implements HighlightParagraph, TouchParagraph {
    private static boolean sEnabled = true;
    int iconWidth = DensityUtils.dp2px(17f);
    int iconHeight = DensityUtils.dp2px(21f);
    int dayIconRes = R.drawable.text_read_chapter_end_icon_day;
    int nightIconRes = R.drawable.text_read_chapter_end_icon_night;
    private Bitmap dayBitmap;
    private Bitmap nightBitmap;

    RectF bounds;
    /**
     * Horizontal space kept clear between the inner end of each line and the icon.
     */
    int gap = DensityUtils.dp2px(20f);
    LinearGradient dayLeftShader;
    LinearGradient nightLeftShader;
    LinearGradient dayRightShader;
    LinearGradient nightRightShader;
    int width;

    private float top;
    private float bottom;
    private float height = 0;

    /**
     * Decodes a drawable in two passes: the first reads only its pixel size, and the second
     * decodes with a sample size that brings the result near the icon's on-screen size.
     */
    private Bitmap loadBitmap(int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // 只解码上边界大小
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        BitmapFactory.decodeResource(AppContext.getContext().getResources(), id, options);

        // Calculate inSampleSize
        int sizeLimit = Math.max(iconHeight, iconWidth);
        // For example, a 120x150 resource with a 63px limit gives floor(150/63) = 2, so each side
        // is halved. A resource smaller than the limit gives 0, which BitmapFactory treats as 1.
        options.inSampleSize = (int) Math.floor((float) Math.max(options.outHeight, options.outWidth) / sizeLimit);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(AppContext.getContext().getResources(), id, options);
    }

    public ChapterEndDivider(StringBuffer source, TextPanelConfig printConfig) {
        super(source);

        dayBitmap = loadBitmap(dayIconRes);
        nightBitmap = loadBitmap(nightIconRes);

        bounds = new RectF();
        width = printConfig.getWidth();
        // Integer division centers the icon: with width 1080 and an icon 51px wide, left = 514 and
        // right = 565.
        bounds.left = (width - iconWidth) / 2;
        bounds.right = (width + iconWidth) / 2;

        // Each left shader runs from the text padding to the line's inner end. Its positions {0,
        // 0.5} fade in over the first half and hold the solid color for the second half. With
        // CLAMP, the part of the rect left of the padding takes the first, transparent color. The
        // right shaders mirror this.
        dayLeftShader = new LinearGradient(TextPanelLayout.paddingHorizontal, 0.5f, bounds.left - gap, 0.5f, new int[]{Color.parseColor("#00ffffff"), Color.parseColor("#E0E0E0")}, new float[]{0, 0.5f}, Shader.TileMode.CLAMP);
        dayRightShader = new LinearGradient(bounds.right + gap, 0.4f, width - TextPanelLayout.paddingHorizontal, 0.4f, new int[]{Color.parseColor("#E0E0E0"), Color.parseColor("#00ffffff")}, new float[]{0.5f, 1}, Shader.TileMode.CLAMP);

        nightLeftShader = new LinearGradient(TextPanelLayout.paddingHorizontal, 0.5f, bounds.left - gap, 0.5f, new int[]{Color.parseColor("#00000000"),Color.parseColor("#262626")}, new float[]{0, 0.5f}, Shader.TileMode.CLAMP);
        nightRightShader = new LinearGradient(bounds.right + gap, 0.4f, width - TextPanelLayout.paddingHorizontal, 0.4f, new int[]{Color.parseColor("#262626"), Color.parseColor("#00000000")}, new float[]{0.5f, 1}, Shader.TileMode.CLAMP);
    }

    /**
     * Copies the layout state and shares bitmaps and shaders by reference, so recycling either
     * instance releases the icons both draw from. Icon size and resource ids come from the field
     * initializers again.
     */
    public ChapterEndDivider(ChapterEndDivider other) {
        super(other);
        gap = other.gap;
        dayBitmap = other.dayBitmap;
        nightBitmap = other.nightBitmap;
        dayLeftShader = other.dayLeftShader;
        nightLeftShader = other.nightLeftShader;
        dayRightShader = other.dayRightShader;
        nightRightShader = other.nightRightShader;
        width = other.width;
        top = other.top;
        bottom = other.bottom;
        height = other.height;
        bounds = new RectF(other.bounds);
    }

    @Override
    public float getTop() {
        return top;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public void recycle() {
        // Each bitmap is released in its own try, so a failure on one still lets the other be
        // released. Failures are logged, not thrown.
        try {
            dayBitmap.recycle();
            dayBitmap = null;
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
        try {
            nightBitmap.recycle();
            nightBitmap = null;
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (!canDraw()) {
            return;
        }

        // The lines sit 2dp above the icon's vertical center and are 2px thick (lineY ± 1).
        float lineY = (bounds.top + bounds.bottom) / 2 - DensityUtils.dp2px(2f);
        boolean isDay = ReadSettings.getInstance().isDayMode();

        // The incoming shader is saved and put back after each line, so later drawing with the
        // same Paint keeps its own shader.
        Shader shader = paint.getShader();
        paint.setShader(isDay ? dayLeftShader : nightLeftShader);
        canvas.drawRect(0, lineY - 1, bounds.left - gap, lineY + 1, paint);
        paint.setShader(shader);

        shader = paint.getShader();
        paint.setShader(isDay ? dayRightShader : nightRightShader);
        canvas.drawRect(bounds.right + gap, lineY - 1, width, lineY + 1, paint);
        paint.setShader(shader);

        // The paint's alpha is read before the icon is drawn and set back afterwards.
        int maskAlpha = paint.getAlpha();

        paint.setDither(true);
        Bitmap bitmap = isDay ? dayBitmap : nightBitmap;
        canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);

        paint.setAlpha(maskAlpha);
    }

    /**
     * Places the icon at y and reserves 10dp below it; the returned bottom is where the next
     * paragraph starts. For example, y = 100 with a 63px icon and 10dp = 30px gives bottom 193 and
     * height 93.
     */
    @Override
    public float layout(float x, float y, int availableHeight) {
        top = y;

        bounds.top = y;
        bounds.bottom = y + iconHeight;
        bottom = bounds.bottom + DensityUtils.dp2px(10f);
        height = bottom - top;
        return bottom;
    }
}
