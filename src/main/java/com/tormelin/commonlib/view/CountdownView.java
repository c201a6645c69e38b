/*
 * A TextView that shows the time left until an end time. It refreshes itself by reposting one
 * Runnable every interval until the time runs out. start resets the end time and ticks at once;
 * stop and detaching from the window remove the pending tick. Each tick hands the listener the
 * milliseconds left, and the final tick calls its finish method instead.
 */
package com.tormelin.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A text counting down to an end time (HH:MM:SS), telling its listener at each tick (every
 * interval) and at the end.
 */
public class CountdownView extends TextView {
    /**
     * A single Runnable instance, so that removeCallbacks can find and cancel it.
     */
    private final Runnable tick = this::tick;
    private long endTime;
    private long interval = 1000;
    @SuppressWarnings("rawtypes")
    private CountdownListener listener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountdownListener(long interval, CountdownListener<?> listener) {
        this.interval = interval;
        this.listener = listener;
    }

    /**
     * Counts down to endTimeMillis (System.currentTimeMillis time).
     */
    public void start(long endTimeMillis) {
        endTime = endTimeMillis;
        // Removes any pending tick, so that calling start again does not run two loops.
        removeCallbacks(tick);
        tick();
    }

    public void stop() {
        removeCallbacks(tick);
    }

    /**
     * The seconds left, 0 when it has ended or never started.
     */
    public int getLeftTime() {
        // Unlike the display, this rounds down: 1500 ms left gives 1.
        return (int) (Math.max(0, endTime - System.currentTimeMillis()) / 1000);
    }

    @SuppressWarnings("unchecked")
    private void tick() {
        long remain = Math.max(0, endTime - System.currentTimeMillis());
        // Seconds round up, so the display reaches 00:00:00 only at the end. E.g. 1500 ms left
        // shows 00:00:02.
        long seconds = (remain + 999) / 1000;
        setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        if (remain == 0) {
            if (listener != null) {
                listener.onCountdownFinish(this);
            }
            return;
        }
        if (listener != null) {
            listener.onCountdownTick(this, remain);
        }
        postDelayed(tick, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * Hears a countdown. The view calls onCountdownFinish and onCountdownTick, which go on to
     * onFinish and onTick unless overridden: a listener implements either pair.
     */
    public interface CountdownListener<T> {
        default void onCountdownFinish(T view) {
            onFinish(view);
        }

        default void onCountdownTick(T view, long remainTime) {
            onTick(view, remainTime);
        }

        default void onFinish(T view) {
        }

        default void onTick(T view, long remainTime) {
        }
    }
}
