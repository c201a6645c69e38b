/*
 * Keeps one view per paragraph object and drives it through the page's text layout. layout creates
 * and measures the view, attachView places it at the recorded top and the left padding, and
 * onDetach takes it off whatever parent holds it. The top and height here hide the spacer's own
 * fields, so SpacerParagraph's hit test and line position read these values. Subclasses hook in
 * through createView, bindView, onExpose and onAttachToParent.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.MainThread;

/**
 * A block backed by a real view laid over the page: the view is made and bound when the block is
 * laid out (its measured height is the block's; a ScrollView's is at most the room left on the
 * page, and it scrolls the rest), put at the block's place when the page's view layer attaches
 * it, bound again on refresh, and exposed once. Without its own view it holds an empty container
 * of minHeight, which the part that fills it (pay panel, ad) takes.
 */
public abstract class RefreshableParagraph<V extends View> extends SpacerParagraph {
    protected final Context context;
    protected final int width;
    protected int minHeight;
    public V itemView;
    public String trackSource;
    private float top;
    private float height;
    private boolean exposed;

    protected RefreshableParagraph(Context context, StringBuffer source, int width) {
        super(source);
        this.context = context;
        this.width = width;
    }

    /**
     * The copy takes the settings but not itemView, the position or the exposed flag, so it builds
     * its own view on first use and reports exposure again.
     */
    protected RefreshableParagraph(RefreshableParagraph<V> other) {
        super(other);
        context = other.context;
        width = other.width;
        minHeight = other.minHeight;
        trackSource = other.trackSource;
    }

    @SuppressWarnings("unchecked")
    V createView(Context context) {
        // The default view is an empty FrameLayout measured at least minHeight tall; the unchecked
        // cast holds only while V is FrameLayout or one of its supertypes.
        FrameLayout container = new FrameLayout(context);
        container.setMinimumHeight(minHeight);
        return (V) container;
    }

    void bindView(V view) {
    }

    /**
     * Creates and binds the view on the first call only; later calls return the same view without
     * binding it again.
     */
    private V ensureView() {
        if (itemView == null) {
            itemView = createView(context);
            bindView(itemView);
        }
        return itemView;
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
    public float layout(float x, float y, int availableHeight) {
        V view = ensureView();
        // The width is fixed to the paragraph's width and the height is left unbounded, so the
        // measured height is the view's full natural height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        top = y;
        // Only a ScrollView is capped: a measured 900 with 600 left gives 600, and the view
        // scrolls the rest. Any other view keeps 900, even past the room left.
        height = view instanceof ScrollView ? Math.min(view.getMeasuredHeight(), availableHeight) : view.getMeasuredHeight();
        return y + height;
    }

    @MainThread
    @Override
    public void attachView(ViewGroup containerView) {
        V view = ensureView();
        // Skipped when the view already sits in this container, so repeated attaches don't add it
        // twice. Otherwise it is first removed from any old parent, because a view can have only
        // one parent.
        if (view.getParent() != containerView) {
            onDetach();
            // The stored height and top are truncated to whole pixels for the layout params.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, (int) height);
            params.leftMargin = getLeftPadding();
            params.topMargin = (int) top;
            containerView.addView(view, params);
            onAttachToParent(containerView);
        }
        // onExpose runs on the first attach only, however often attachView is called afterwards.
        if (!exposed) {
            exposed = true;
            onExpose();
        }
    }

    @Override
    public void onDetach() {
        // Does nothing before a view exists or while the view has no ViewGroup parent.
        if (itemView != null && itemView.getParent() instanceof ViewGroup) {
            ((ViewGroup) itemView.getParent()).removeView(itemView);
        }
    }

    /**
     * Rebinds only a view that already exists. Before layout or attach has made one, refresh does
     * nothing, and ensureView does the first bind instead.
     */
    public void refresh() {
        if (itemView != null) {
            bindView(itemView);
        }
    }

    public void onThemeChanged() {
        refresh();
    }

    public void onExpose() {
    }

    public void onAttachToParent(ViewGroup parent) {
    }

    /**
     * Hears that the block's content should be bound again.
     */
    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Hears that a view in the block changed what it shows (a price finished rolling).
     */
    public interface ViewUpdateListener {
        void onUpdate();
    }
}
