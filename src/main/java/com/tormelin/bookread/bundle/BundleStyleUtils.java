/*
 * Static helpers, with no state, that style parts of an offer card: a badge background built from
 * colours, the suffix text for an instalment's unit, and the card's sub-title line.
 */
package com.tormelin.bookread.bundle;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.tormelin.beandata.CardInfo;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.StringUtils;

/**
 * Styles of the shop's offer cards: the "default" badge and the card's sub-title.
 */
public final class BundleStyleUtils {
    /**
     * Indexed by period unit; index 0 is an empty placeholder so units 1 to 3 map straight onto
     * their entries.
     */
    private static final String[] PERIOD_UNITS = {"", "/day", "/week", "/month"};

    private BundleStyleUtils() {
    }

    /**
     * The badge: a gradient of colors, or the plain color when there are none, rounded at the
     * top-left and bottom-right corners.
     */
    public static void applyStyle(View view, int radius, int color, int[] colors) {
        GradientDrawable drawable = colors == null ? DrawableUtils.createRoundRect(view.getContext(), color, 0)
                : DrawableUtils.createGradient(view.getContext(), colors, GradientDrawable.Orientation.LEFT_RIGHT);
        // Radii go in x,y pairs clockwise from the top-left: top-left and bottom-right get radius,
        // while top-right and bottom-left stay square.
        drawable.setCornerRadii(new float[]{radius, radius, 0, 0, radius, radius, 0, 0});
        view.setBackground(drawable);
    }

    public static void applyDefaultStyle(View view, int radius) {
        // Passing null colours makes applyStyle take the plain round-rect branch with this one
        // colour.
        applyStyle(view, radius, Color.parseColor("#fb606e"), null);
    }

    /**
     * "/day", "/week" or "/month" for an instalment's period unit (1, 2, 3).
     */
    public static String getPeriodUnitText(int periodUnit, int style) {
        // Units outside 1 to 3, such as 0 or 4, give an empty string, and style is never read;
        // unit 2 gives "/week".
        return periodUnit > 0 && periodUnit < PERIOD_UNITS.length ? PERIOD_UNITS[periodUnit] : "";
    }

    /**
     * The card's sub-title, hidden when it has none; tipBounds is the size of its tip icon.
     */
    public static void bindSubTitle(CardInfo card, TextView subTitle, Rect tipBounds) {
        boolean has = !StringUtils.isEmpty(card.subTitle);
        subTitle.setVisibility(has ? View.VISIBLE : View.GONE);
        subTitle.setText(has ? card.subTitle : "");
        // A null tipBounds sets no minimum height; otherwise the text line is at least as tall as
        // the icon.
        subTitle.setMinHeight(tipBounds == null ? 0 : tipBounds.height());
    }
}
