/*
 * ensureView inflates the layout once, sets it as the content in a transparent, full-width,
 * wrap-height window, and then calls initView. bindData and show both go through it, so whichever
 * runs first builds the view. Because no view work happens in the constructor, a subclass's fields
 * are already set when initView runs.
 */
package com.tormelin.frame.inflate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.tormelin.bookread.setting.ReadSettings;

/**
 * A dialog across a screen whose layout is made at its first bind or show (initView), after the
 * subclass is built; each bindData shows the data (onBindData), and onShow runs each time it
 * shows.
 */
public abstract class InflateDialog<T> extends Dialog {
    private final FragmentActivity hostActivity;
    private final int layoutId;
    private View contentView;
    private T data;

    public InflateDialog(FragmentActivity activity, int layoutId) {
        super(activity);
        hostActivity = activity;
        this.layoutId = layoutId;
        // A window feature must be requested before content is set, so it is done here rather than
        // in ensureView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract void initView(View view);

    protected abstract void onBindData(View view, T data);

    protected void onShow() {
    }

    private View ensureView() {
        if (contentView == null) {
            // Inflated with a null parent, so the root's own layout params are dropped; setLayout
            // below sizes the window instead.
            contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
            setContentView(contentView);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            initView(contentView);
        }
        return contentView;
    }

    public void bindData(T data) {
        this.data = data;
        // data is stored before binding, so getData called inside onBindData already returns the
        // new value.
        onBindData(ensureView(), data);
    }

    public T getData() {
        return data;
    }

    @Override
    public void show() {
        ensureView();
        super.show();
        // Runs after super.show on every show, once the window is up.
        onShow();
    }

    public boolean isDayMode() {
        return ReadSettings.getInstance().isDayMode();
    }

    public FragmentActivity getHostActivity() {
        return hostActivity;
    }

    public Context getHostContext() {
        return hostActivity;
    }
}
