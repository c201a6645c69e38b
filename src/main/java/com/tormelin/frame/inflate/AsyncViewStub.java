/*
 * Sits in its parent as a gone, zero-size view that draws nothing. inflate swaps it for the real
 * layout at the same child index, carrying over its id and layout params. The layout id comes from
 * android:layout, the int constructor or setLayoutResource, and must be set before inflate. The
 * result is cached, so the stub is replaced only once.
 */
package com.tormelin.frame.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A placeholder for a layout (android:layout) that is made only when its holder first has data
 * to show: inflate() puts the layout in its place (with its id and layout params) and returns
 * it. Unlike ViewStub it can be a binding's field and be inflated from any holder.
 */
public class AsyncViewStub extends View {
    private int layoutResource;
    private View inflated;

    public AsyncViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setWillNotDraw(true);
        // Reads android:layout from XML. With no attribute, or no AttributeSet, the id is 0 and
        // must be given through setLayoutResource.
        layoutResource = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "layout", 0);
    }

    public AsyncViewStub(Context context, int layoutResource) {
        // The path without an AttributeSet still makes the stub gone and non-drawing; only then is
        // the layout id stored.
        this(context, (AttributeSet) null);
        this.layoutResource = layoutResource;
    }

    public void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    /**
     * The inflated layout; a second call returns the same view.
     */
    public View inflate() {
        if (inflated != null) {
            return inflated;
        }
        ViewGroup parent = (ViewGroup) getParent();
        // A stub never added to a parent has nothing to replace itself in, so it throws. After a
        // first inflate, the cached view is returned before this check is reached.
        if (parent == null) {
            throw new IllegalStateException("AsyncViewStub must have a parent");
        }
        // attachToRoot is false: the parent only supplies the inflated root's layout params, and
        // the view is added by hand below.
        View view = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        if (getId() != NO_ID) {
            view.setId(getId());
        }
        // The index is read before the stub is removed, so the layout takes the stub's slot
        // exactly. A stub at index 2 of 4 children puts the layout at index 2.
        int index = parent.indexOfChild(this);
        // removeViewInLayout asks for no layout pass of its own; the addView below requests one.
        parent.removeViewInLayout(this);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            parent.addView(view, index, params);
        } else {
            parent.addView(view, index);
        }
        inflated = view;
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures zero by zero, so the placeholder takes no space even if it is made visible.
        setMeasuredDimension(0, 0);
    }
}
