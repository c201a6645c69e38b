/*
 * Animates a text change digit by digit. rollTo sets the new text, keeps the old one in from and
 * runs a ValueAnimator whose progress getTextInternal uses to compute the digits drawn. setText
 * cancels any roll and clears from, so drawing falls back to the plain text.
 */
package com.tormelin.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * A price text whose digits roll to a new value (rollTo), each digit counting up to its new one;
 * the callback hears when the roll ends. Digits keep one width so the text doesn't jump.
 */
public class RollingTextView extends SimpleTextView {
    private ValueAnimator animator;
    // null while not rolling (also during SimpleTextView's constructor, before these are set)
    private String from;
    private float progress;
    private ScrollEndCallBack scrollEndCallBack;

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ScrollEndCallBack {
        void onScrollEnd();
    }

    public void setScrollEndCallBack(ScrollEndCallBack callBack) {
        scrollEndCallBack = callBack;
    }

    @Override
    public void setText(String text) {
        if (animator != null) {
            animator.cancel();
        }
        from = null;
        super.setText(text);
    }

    /**
     * Rolls from the shown text to text in 300 ms.
     */
    public void rollTo(String text) {
        String old = getText() == null ? "" : getText();
        setText(text);
        // Equal texts, or a change in length, skip the animation; the callback still fires at
        // once.
        if (old.equals(text) || old.length() != text.length()) {
            onRollEnd();
            return;
        }
        // Set after setText, which clears from; set earlier, the roll would have no old text to
        // start from.
        from = old;
        animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            refreshLayout(false);
            invalidate();
            // A roll cut short by setText or another rollTo is cancelled before it reaches 1, so
            // it does not call the callback.
            if (progress >= 1) {
                onRollEnd();
            }
        });
        progress = 0;
        animator.start();
    }

    private void onRollEnd() {
        if (scrollEndCallBack != null) {
            scrollEndCallBack.onScrollEnd();
        }
    }

    /**
     * While rolling, each digit shows the digit between its old and new value.
     */
    @Override
    protected String getTextInternal() {
        String to = super.getTextInternal();
        if (from == null || progress >= 1 || to == null || from.length() != to.length()) {
            return to;
        }
        char[] chars = to.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Positions that are not digits in both texts, such as a currency sign or a decimal
            // point, show the new character.
            if (isDigit(chars[i]) && isDigit(from.charAt(i))) {
                int start = from.charAt(i) - '0';
                int end = chars[i] - '0';
                // Each digit counts upward, wrapping past 9. From "19" to "23" at progress 0.5,
                // the first digit steps round(1×0.5)=1 to reach 2, and the second steps
                // round(4×0.5)=2 from 9 to reach 1, so "21" is drawn.
                chars[i] = (char) ('0' + (start + Math.round(((end - start + 10) % 10) * progress)) % 10);
            }
        }
        return new String(chars);
    }

    @Override
    protected boolean isFixedDigitWidth() {
        return true;
    }
}
