/*
 * State lives in contentView, which is null until inflated, and in currentData, which holds the
 * last value bound even when it is hidden. bindData runs the hooks in order: isDataValid, then
 * inflation and initViews once, then onBindContent, then updateTheme. refreshNightMode and
 * reportExposure act only after inflation.
 */
package com.tormelin.frame.inflate;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tormelin.ViewUtils;
import com.tormelin.bookread.setting.ReadSettings;

/**
 * A part of a screen held in an AsyncViewStub: the layout is inflated when the first data comes
 * (initViews), each bind shows it with the data (onBindContent) in the current day or night
 * mode (updateTheme), and null data hides it, as does data that isDataValid refuses. setData is
 * another name of bindData; onInflated, onBindData and onNightModeChanged are other names of
 * initViews, onBindContent and refreshNightMode.
 */
public abstract class ViewStubHolder<T> {
    protected final AsyncViewStub stub;
    protected View contentView;
    protected T currentData;
    /**
     * Defaults to 0; this class never writes it.
     */
    protected int trackIndex;

    public ViewStubHolder(AsyncViewStub stub) {
        this.stub = stub;
    }

    public void bindData(T data) {
        // Stored before the checks, so null or refused data still replaces what getData returns.
        // Binding null after X gives getData() null and a gone view.
        currentData = data;
        if (data == null || !isDataValid(data)) {
            // Before the first valid data nothing is inflated, so there is nothing to hide.
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            return;
        }
        // Inflation and initViews run only once; later binds reuse the same view.
        if (contentView == null) {
            contentView = stub.inflate();
            initViews(contentView);
        }
        // Restores visibility, since an earlier null or refused bind may have hidden the view.
        contentView.setVisibility(View.VISIBLE);
        onBindContent(contentView, data);
        // The theme is applied after the content on every bind, so updateTheme can recolour
        // whatever onBindContent just set.
        updateTheme();
    }

    public void setData(T data) {
        bindData(data);
    }

    public T getData() {
        return currentData;
    }

    public boolean isInflated() {
        return contentView != null;
    }

    public View getContentView() {
        return contentView;
    }

    public Context getContext() {
        return stub.getContext();
    }

    public Activity getActivity() {
        return ViewUtils.getActivity(stub.getContext());
    }

    public boolean isDayMode() {
        return ReadSettings.getInstance().isDayMode();
    }

    /**
     * Its place in the list that shows it.
     */
    public int getTrackIndex() {
        return trackIndex;
    }

    protected boolean isDataValid(T data) {
        return true;
    }

    protected void initViews(View view) {
        onInflated(view);
    }

    protected void onInflated(View view) {
    }

    protected void onBindContent(View view, T data) {
        onBindData(view, data);
    }

    protected void onBindData(View view, T data) {
    }

    protected void updateTheme() {
    }

    public void refreshNightMode() {
        // Skipped before inflation, since the first bind applies the theme anyway.
        if (contentView != null) {
            updateTheme();
        }
    }

    public void onNightModeChanged() {
        refreshNightMode();
    }

    /**
     * Reports that the user sees it, when it shows data.
     */
    public void reportExposure() {
        // Needs both an inflated view and bound data; otherwise the call is dropped.
        if (contentView != null && currentData != null) {
            notifyExposed();
        }
    }

    protected void notifyExposed() {
    }

    public void onRecycle() {
    }
}
