/*
 * Builds the dialog in a fixed order inside the constructor. It makes the content view, then the
 * holder, which binds to that view before it becomes the content. It then sets cancelling on an
 * outside touch, a transparent background and bottom gravity, and full width when asked.
 * Subclasses shape the dialog by overriding the hooks.
 */
package com.tormelin.commonlib.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog at the bottom of the screen whose content view (createContentView) is bound to a holder
 * (createViewHolder) when the dialog is made, so the subclass finds its views bound in its
 * constructor. onDismissed runs when it goes away.
 */
public abstract class BaseViewHolderDialog<H extends BaseViewHolderDialog.Holder> extends Dialog {
    protected final Context context;
    private final H viewHolder;

    public interface Holder {
        void bindView(View view);
    }

    public BaseViewHolderDialog(Activity activity) {
        super(activity);
        context = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These abstract methods run from the superclass constructor, before the subclass's own
        // fields are initialised. Implementations must not read subclass fields that are set in
        // its constructor or initialisers.
        View view = createContentView(context);
        viewHolder = createViewHolder();
        viewHolder.bindView(view);
        setContentView(view);
        setCanceledOnTouchOutside(cancelOnTouchOutside());
        Window window = getWindow();
        // The transparent background replaces the theme's dialog background, so only the content
        // view's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        if (useFullWidth()) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setOnDismissListener(dialog -> onDismissed());
    }

    public H getViewHolder() {
        return viewHolder;
    }

    protected abstract View createContentView(Context context);

    protected abstract H createViewHolder();

    protected boolean useFullWidth() {
        return false;
    }

    protected boolean cancelOnTouchOutside() {
        return true;
    }

    protected void onDismissed() {
    }
}
