/*
 * Builds GradientDrawable shapes from colours, radii and stroke values, and returns tinted
 * drawables. Several methods only forward to another one: roundRect to createRoundRect, gradient
 * and createLinearGradient to createGradient, tintDrawable and getTintDrawable to tint.
 */
package com.tormelin.commonlib.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Shape drawables made in code (round rects, strokes, gradients) and tinted drawables.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /**
     * The radius is in pixels, and each call makes a new drawable, so a caller may change the
     * result without affecting others.
     */
    public static GradientDrawable createRoundRect(Context context, int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable roundRect(Context context, int color, float radius) {
        return createRoundRect(context, color, radius);
    }

    /**
     * The stroke width is in pixels, and the int radius widens to float; for example, radius 8
     * gives 8.0f corners.
     */
    public static GradientDrawable getStrokeDrawable(Context context, int fillColor, int strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = createRoundRect(context, fillColor, radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * A gradient with an optional stroke (width 0 draws none) and corner radius.
     */
    public static GradientDrawable createGradientDrawable(Context context, int[] colors, GradientDrawable.Orientation orientation,
                                                          int strokeWidth, int strokeColor, float radius) {
        // Colours run from the start to the end of the orientation; for example, TOP_BOTTOM puts
        // colors[0] at the top.
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        // Width 0 skips setStroke and radius 0 leaves square corners, so the result is a bare
        // gradient.
        return createGradientDrawable(context, colors, orientation, 0, 0, 0);
    }

    public static GradientDrawable gradient(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        return createGradient(context, colors, orientation);
    }

    public static GradientDrawable createLinearGradient(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        return createGradient(context, colors, orientation);
    }

    /**
     * A tinted copy; the given drawable's other users keep their colour.
     */
    public static Drawable tint(int color, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // DrawableCompat.wrap lets setTint work on older API levels. A null drawable returns null
        // without tinting.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static Drawable tintDrawable(Context context, int color, Drawable drawable) {
        return tint(color, drawable);
    }

    public static Drawable getTintDrawable(Context context, int color, int drawableRes) {
        return tint(color, ContextCompat.getDrawable(context, drawableRes));
    }
}
