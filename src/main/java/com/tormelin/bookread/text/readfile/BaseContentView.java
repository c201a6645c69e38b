/*
 * Keeps one optional piece of the pay panel lazy: nothing is inflated until bindData meets data
 * the can-show chain accepts, and from then on the inflated view is kept and reused, with only its
 * visibility changing. The fields data, itemView and payInfo are the state every other method
 * reads. The theme and refreshView need an inflated view, reportExposure needs a visible one, and
 * getChapterInfo falls back from data to the paragraph. refreshView and reportExposure return
 * without effect before the first inflation.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.tormelin.analytics.AnalyticsSource;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.common.ContentPart;

/**
 * A part of a locked chapter's pay panel held in a ViewStub. bindData inflates the stub with the
 * first data it can show, sets the part up once and binds it; data it can't show hides it. It
 * holds the chapter's pay paragraph, and refreshes itself in the reader's day or night mode.
 * <p>
 * Subclasses name their hooks differently; each hook goes on to the next name unless
 * overridden: can show hasData, canShow, hasContent, shouldShow; set up initViews, onInflate,
 * onInflated; bind bindContent, onBindContent; theme applyTheme, updateStyle. bind, setParagraph
 * and setPayParagraph, notifyChanged, detachFrom, detach and onDetach, setParentView are other
 * names of bindData, setPayInfo, notifyDataChanged, detachFromParent and onAttach.
 */
public abstract class BaseContentView<T> implements ContentPart, AnalyticsSource {
    /**
     * Inflated at most once: bindData calls inflate only while itemView is null, and nothing in
     * this class sets itemView back to null.
     */
    protected final ViewStub viewStub;
    protected View itemView;
    /**
     * The same view as itemView; refreshView tests this one to tell whether the stub was inflated.
     */
    protected View contentView;
    protected T data;
    protected ButtonParagraph payInfo;
    protected ButtonParagraph pageParagraph;
    /**
     * When false, bindData leaves visibility to the subclass, both when showing and when the data
     * is refused; hide still sets GONE.
     */
    protected boolean autoVisibility = true;

    /**
     * Hears a part's changes; the pay panel implements what it needs.
     */
    public interface PartListener {
        default void onContentChanged() {
        }

        default void onHide() {
        }

        default void onCheckChanged(boolean checked) {
        }
    }

    protected BaseContentView(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    public void bindData(T data) {
        // Stored before the check, so getData also returns data that was refused and for which the
        // part was hidden.
        this.data = data;
        if (!hasData(data)) {
            // Without a view there is nothing to hide: a first bind with null data leaves the stub
            // uninflated.
            if (itemView != null && autoVisibility) {
                itemView.setVisibility(View.GONE);
            }
            return;
        }
        if (itemView == null) {
            // First showable data: inflate once and run the set-up chain before binding, so a
            // subclass finds its child views in onInflated and can use them in onBindContent.
            itemView = contentView = viewStub.inflate();
            initViews(itemView);
        }
        if (autoVisibility) {
            itemView.setVisibility(View.VISIBLE);
        }
        bindContent(itemView, data);
        // Theme last, so colours apply to the content just bound, in the current day or night
        // mode.
        applyTheme();
    }

    public void bind(T data) {
        bindData(data);
    }

    protected boolean hasData(T data) {
        return canShow(data);
    }

    protected boolean canShow(T data) {
        return hasContent(data);
    }

    protected boolean hasContent(T data) {
        return shouldShow(data);
    }

    /**
     * End of the can-show chain: by default any non-null data is shown. A subclass that overrides
     * an earlier name in the chain cuts the later ones off.
     */
    protected boolean shouldShow(T data) {
        return data != null;
    }

    protected void initViews(View view) {
        onInflate(view);
    }

    protected void onInflate(View view) {
        onInflated(view);
    }

    protected void onInflated(View view) {
    }

    protected void bindContent(View view, T data) {
        onBindContent(view, data);
    }

    protected void onBindContent(View view, T data) {
    }

    public void applyTheme() {
        updateStyle();
    }

    protected void updateStyle() {
    }

    public T getData() {
        return data;
    }

    public View getView() {
        return itemView;
    }

    public View findView(int id) {
        return itemView == null ? null : itemView.findViewById(id);
    }

    @Override
    public boolean isShowing() {
        return itemView != null && itemView.getVisibility() == View.VISIBLE;
    }

    public boolean isDayMode() {
        return ReadSettings.getInstance().isDayMode();
    }

    /**
     * The chapter the part pays for: its own data when that is the chapter, else its paragraph's.
     */
    public BookChapterInfo getChapterInfo() {
        // Data that is itself the chapter wins; otherwise the paying paragraph's chapter is used,
        // or null when neither is set.
        if (data instanceof BookChapterInfo) {
            return (BookChapterInfo) data;
        }
        return payInfo == null ? null : payInfo.getChapter();
    }

    public void setPayInfo(ButtonParagraph paragraph) {
        payInfo = pageParagraph = paragraph;
    }

    public void setParagraph(ButtonParagraph paragraph) {
        setPayInfo(paragraph);
    }

    public void setPayParagraph(ButtonParagraph paragraph) {
        setPayInfo(paragraph);
    }

    /**
     * Shows the part again in the current mode, with its sub-parts.
     */
    @Override
    public void refreshView() {
        // Never inflated: there are no views to restyle, and sub-panels a subclass builds in
        // onInflated don't exist yet.
        if (contentView == null) {
            return;
        }
        applyTheme();
        refreshSubPanels();
        onRefresh();
    }

    protected void refreshSubPanels() {
    }

    public void onRefresh() {
    }

    /**
     * force binds the whole panel again (through its paragraph); else the part is refreshed.
     */
    public void requestRefresh(boolean force) {
        // A forced refresh without a paragraph falls back to refreshing only this part.
        if (force && payInfo != null) {
            payInfo.refresh();
        } else {
            refreshView();
        }
    }

    public void notifyDataChanged() {
        requestRefresh(false);
    }

    public void notifyChanged() {
        notifyDataChanged();
    }

    public void refresh() {
        requestRefresh(true);
    }

    @Override
    public void onExposed() {
    }

    @Override
    public void reportExposure() {
        // Exposure counts only while the inflated view is VISIBLE, so a hidden or never-shown part
        // reports nothing.
        if (isShowing()) {
            onExposed();
        }
    }

    public void detachFromParent(ViewGroup parent) {
        // The parent is not used; detaching only runs the onHide hook and leaves visibility as it
        // is.
        onHide();
    }

    public void detachFrom(ViewGroup parent) {
        detachFromParent(parent);
    }

    public void detach() {
        detachFromParent(null);
    }

    public void onDetach() {
        detach();
    }

    public void onAttach(ViewGroup parent) {
    }

    public void setParentView(ViewGroup parent) {
        onAttach(parent);
    }

    public void onPause() {
    }

    public void onHide() {
    }

    public void onRecycle() {
    }

    public void hide() {
        if (itemView != null) {
            itemView.setVisibility(View.GONE);
        }
        onHide();
    }

    /**
     * Back to no data, hidden.
     */
    public void reset() {
        // The inflated view is kept, so a later bindData with showable data shows it again without
        // inflating.
        data = null;
        hide();
    }

    public void release() {
        reset();
    }
}
