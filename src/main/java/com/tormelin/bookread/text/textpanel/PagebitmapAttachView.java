/*
 * FrameLayout with little work of its own: refresh asks for a new layout and a redraw, and a
 * charge response goes straight to the given callback.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tormelin.netprotocol.Response_200186;

/**
 * The layer over the page that holds the views of the page's view paragraphs (pay panel, ads,
 * end-of-chapter card), each at its paragraph's place.
 */
public class PagebitmapAttachView extends FrameLayout {
    public PagebitmapAttachView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        // requestLayout places the children again, and invalidate redraws what is already laid
        // out.
        requestLayout();
        invalidate();
    }

    public void onChargeResponse(Response_200186 response, ChargeBuyNowCallback callback) {
        // With a null callback the response is dropped.
        if (callback != null) {
            callback.onChargeFinished(response);
        }
    }
}
