/*
 * Draws one line of text one char at a time, each char in its own slot, so a subclass can give
 * every digit the width of "9" (isFixedDigitWidth) or swap the drawn string (getTextInternal).
 * readAttributes builds the paint, then updateCharWidths fills the real advances and slot widths
 * that onMeasure sums and onDraw walks. onMeasure also sets verticalOffset, which onDraw and
 * getBaseline share, and fits the gradient shader to the view. Setters that change size, style or
 * text remeasure before requesting layout.
 */
package com.tormelin.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.reader.R;

public class SimpleTextView extends View {
    private final static String TAG = "RollingTextView";
    protected TextPaint paint;
    /**
     * Refreshed in updateCharWidths; top and bottom give the line height in onMeasure and the
     * baseline in onDraw and getBaseline.
     */
    Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    protected float[] textWidths;
    /**
     * Slot width per char: the real advance, or digitWidth for a digit when fixed digit width is
     * on; their sum is the content width.
     */
    protected float[] displayWidths;
    private String text;
    // Width of the digit "9", used when digits are drawn with a fixed width
    private float digitWidth = 0;
    @Nullable
    private int[] gradientColors;
    @Nullable
    private float[] gradientPositions;
    /**
     * Set in onMeasure to center the line inside an exact height; zero when the view wraps the
     * text.
     */
    protected int verticalOffset;

    public SimpleTextView(Context context) {
        this(context, null);
    }

    public SimpleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr, 0);
    }

    public SimpleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads textSize, textStyle1, textColor and text from the rolling_text_view styleable, with
     * defaults of 15 px, style 0, color 0 and empty text.
     */
    private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // values already read are kept if reading the attributes fails
        int style = defStyleAttr, textColor = 0;
        float textSize = 15;
        String textStr = "";

        TypedArray a = null;
        try {
            a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.rolling_text_view,
                    defStyleAttr, defStyleRes);

            textSize = a.getDimensionPixelSize(R.styleable.rolling_text_view_textSize, 15);
            style = a.getInt(R.styleable.rolling_text_view_textStyle1, 0);
            textColor = a.getColor(R.styleable.rolling_text_view_textColor, 0);

            textStr = a.getString(R.styleable.rolling_text_view_text);
        } catch (Throwable ex) {
            ex.getMessage();
        } finally {
            if (null != a) {
                a.recycle();
            }
        }

        Resources res = getResources();
        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.density = res.getDisplayMetrics().density;
        applyStyle(paint, style);
        // A missing text attribute comes back null and is stored as an empty string.
        this.text = textStr == null ? "" : textStr;

        paint.setColor(textColor);
        paint.setTextSize(textSize);

        // The digit width is measured first because updateCharWidths copies it into displayWidths.
        measureDigitWidth();
        updateCharWidths();
    }

    private void measureDigitWidth() {
        float[] widths = new float[1];
        paint.getTextWidths("9", widths);
        digitWidth = widths[0];
    }

    /**
     * 更新画笔的渐变色
     */
    private void updateGradient(int width, int height) {
        if (paint == null) {
            return;
        }

        Shader shader;
        // The gradient runs from the top-left corner to (width, height); null positions spread the
        // colors evenly, and CLAMP repeats the end colors past the ends.
        if (gradientColors != null) {
            shader = new LinearGradient(0, 0, width, height, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        } else {
            shader = null;
        }
        paint.setShader(shader);
    }

    /**
     * 更新字体中每个字符的宽度
     */
    private void updateCharWidths() {
        String displayText = getTextInternal();
        String text = displayText == null ? "" : displayText;
        int length = text.length();

        paint.getFontMetrics(fontMetrics);

        // Arrays are reused when the length is unchanged and replaced otherwise, so both always
        // match the current text length, which onDraw checks before drawing.
        if (textWidths == null || textWidths.length != length) {
            textWidths = new float[length];
            displayWidths = new float[length];
        }
        paint.getTextWidths(text, textWidths);

        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // Example: digitWidth 9 and '1' advancing 5 gives a slot of 9, and onDraw shifts the
            // '1' right by (9 - 5) / 2 = 2.
            if (isFixedDigitWidth() && isDigit(c)) {
                displayWidths[i] = digitWidth;
            } else {
                displayWidths[i] = textWidths[i];
            }
        }

    }

    protected boolean isDigit(char c) {
        return c <= '9' && c >= '0';
    }

    /**
     * 设置渐变色
     */
    public void setGradient(int[] colors, float[] positions) {
        this.gradientColors = colors;
        this.gradientPositions = positions;
        // Before the first layout the size is 0, so the colors are only stored and onMeasure
        // builds the shader later.
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();
        if (measuredWidth > 0 && measuredHeight > 0) {
            updateGradient(measuredWidth, measuredHeight);
            invalidate();
        }
    }

    //设置加粗和斜体
    public void applyStyle(Paint paint, int style) {
        // defaultFromStyle picks the closest default typeface, and any style bit it lacks is
        // faked. Example: style 3 (bold and italic) on a typeface of style 1 gives need = 3 & ~1 =
        // 2, so only italic is faked, by a -0.25 skew.
        if (style > 0) {
            Typeface tf = Typeface.defaultFromStyle(style);
            paint.setTypeface(tf);
            int typefaceStyle = tf == null ? 0 : tf.getStyle();
            int need = style & ~typefaceStyle;
            paint.setFakeBoldText((need & Typeface.BOLD) != 0);
            paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            // Zero or negative styles turn both fakes off and go back to the default typeface.
            paint.setTypeface(Typeface.DEFAULT);
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
        }
    }

    /**
     * 修改文本后更新宽度
     */
    protected void refreshLayout(boolean forceInvalidate) {
        // Remeasures only when forced or when the text length changed; a same-length change needs
        // forceInvalidate to be remeasured. Null text counts as length 0.
        String displayText = getTextInternal();
        int newWidth = displayText == null ? 0 : displayText.length();
        if (forceInvalidate || textWidths.length != newWidth) {
            updateCharWidths();

            requestLayout();
        }
    }

    /**
     * 获取baseline
     */
    @Override
    public int getBaseline() {
        // -top is the distance from the line top down to the baseline; with padding and
        // verticalOffset this matches the baseline in onDraw, truncated to an int.
        return (int) -fontMetrics.top + getPaddingTop() + verticalOffset;
    }

    public String getText() {
        return text;
    }

    /**
     * Subclasses override this to measure and draw a different string than getText returns.
     */
    protected String getTextInternal() {
        return text;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    protected boolean isFixedDigitWidth() {
        return false;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        String displayText = getTextInternal();

        if (displayText == null) {
            return;
        }

        // Widths out of step with the text skip the frame rather than index past the arrays.
        if (displayWidths == null || displayText.length() != displayWidths.length) {
            return;
        }

        int length = displayText.length();

        float x = getPaddingLeft();
        float baseline = getPaddingTop() - fontMetrics.top + verticalOffset;
        // Each char is drawn alone so it can sit centered in its slot; x moves on by the slot
        // width, not the real advance.
        for (int i = 0; i < length; ++i) {
            // 按照最大字符宽度绘制，居中
            float left = x + (displayWidths[i] - textWidths[i]) / 2;
            canvas.drawText(displayText, i, i + 1, left, baseline, paint);
            x += displayWidths[i];
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        float measureWidth = 0;
        for (float w : displayWidths) {
            measureWidth += w;
        }

        // The measured width is the sum of the slots plus horizontal padding, rounded up.
        int resultWidth = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(measureWidth);
        int resultHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);

        // An exact height centers the line: height 60 and a 40 px line give verticalOffset 10.
        // Otherwise the height wraps the line plus vertical padding.
        if (modeH == MeasureSpec.EXACTLY) {
            verticalOffset = (height - resultHeight) / 2;
        } else {
            height = getPaddingBottom() + getPaddingTop() + resultHeight;
            verticalOffset = 0;
        }

        updateGradient(resultWidth, height);

        setMeasuredDimension(resultWidth, height);
    }

    /**
     * 通过Java代码动态更改样式{@link Typeface}
     *
     * @param style see {@link Typeface#NORMAL},{@link Typeface#BOLD},{@link Typeface#ITALIC}
     */
    public void setStyle(int style) {
        applyStyle(paint, style);

        // Bold changes glyph advances, so the digit width and the char widths are measured again.
        measureDigitWidth();
        updateCharWidths();
        requestLayout();
    }

    public void setText(String text) {
        this.text = text;
        updateCharWidths();

        requestLayout();
    }

    /**
     * 通过Java代码动态更改字体文本颜色
     */
    public void setTextColor(int color) {
        paint.setColor(color);
        // A solid color drops the stored gradient settings and the shader built from them.
        this.gradientColors = null;
        this.gradientPositions = null;
        paint.setShader(null);
        invalidate();
    }

    public void setTextColors(int... colors) {
        setGradient(colors, null);
    }

    /**
     * 通过Java代码动态更改字体大小
     */
    public void setTextSize(float size) {
        // An unchanged size skips remeasure and relayout; the size is in pixels, as for Paint.
        if (paint.getTextSize() == size) {
            return;
        }

        paint.setTextSize(size);

        measureDigitWidth();
        updateCharWidths();

        requestLayout();
    }
}
