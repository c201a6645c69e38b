/*
 * Turns a locked chapter's pay info into a view inside the page's text flow. createView picks and
 * builds the panel from the chapter's response and keeps it in panel; bindView then feeds the
 * chapter to whichever panel was built. The panels call back through this paragraph for the
 * auto-buy choice, the page height and reader actions. Watched-ad events are forwarded to the
 * panel when it listens for them.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ScrollView;

import com.tormelin.beandata.response.ChapterPayData;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.ReaderActions;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;
import com.tormelin.commonlib.utils.DensityUtils;

import java.util.Objects;

/**
 * The pay paragraph of a locked chapter: the place in the page where the pay panel goes. The
 * chapter's pay info picks the panel: with the coin shop (coins not enough) the buy panel
 * (ChapterBuyPanel, layout_chapter_pay_d), else the pay panel (PayInfoView, layout_chapter_pay_1).
 * The panel asks the reader to act through the paragraph and ReaderActions.
 */
public class ButtonParagraph extends RefreshableParagraph<View> implements WatchAdCallbacks.WatchAdListener {
    private Object panel;
    /**
     * Starts selected; outside the constructor it changes only through the three setters below.
     */
    private boolean autoBuySelected = true;

    public ButtonParagraph(Context context, StringBuffer source, TextPanelConfig config) {
        super(context, source, config.getWidth());
        minHeight = DensityUtils.dp2px(160);
    }

    public ButtonParagraph(ButtonParagraph other) {
        super(other);
    }

    /**
     * True only for ChapterPayData whose not-enough-coins part carries a shop screen; any other
     * response, or null, picks the plain pay panel.
     */
    static boolean hasCoinShop(Object response) {
        return response instanceof ChapterPayData && ((ChapterPayData) response).forAmountNotEnough != null
                && ((ChapterPayData) response).forAmountNotEnough.newShopScreen != null;
    }

    /**
     * The panel in a ScrollView: taller than the room below the preview, it scrolls within it.
     */
    @Override
    View createView(Context context) {
        BookChapterInfo chapter = getChapter();
        ScrollView container = new ScrollView(context);
        // The stub is added uninflated; the buy panel gets this paragraph now and the chapter
        // later, in bindView.
        if (chapter != null && hasCoinShop(chapter.response)) {
            ViewStub stub = new ViewStub(context, R.layout.layout_chapter_pay_d);
            container.addView(stub);
            ChapterBuyPanel buyPanel = new ChapterBuyPanel(stub);
            buyPanel.setPayInfo(this);
            panel = buyPanel;
            return container;
        }
        PayInfoView payView = (PayInfoView) LayoutInflater.from(context).inflate(R.layout.layout_chapter_pay_1, container, false);
        // The tag ties the view to its book and chapter through a hash of both ids, or 0 without a
        // chapter.
        payView.setTag(PayInfoView.CHAPTER_TAG_KEY, chapter == null ? 0 : Objects.hash(chapter.bookId, chapter.chapterId));
        payView.bindParagraph(this);
        panel = payView;
        container.addView(payView);
        return container;
    }

    @Override
    void bindView(View view) {
        BookChapterInfo chapter = getChapter();
        // The panel type was fixed when createView ran. The buy panel is bound even with a null
        // chapter; the pay panel is bound only when there is a chapter with a response.
        if (panel instanceof ChapterBuyPanel) {
            ((ChapterBuyPanel) panel).bindData(chapter);
        } else if (panel instanceof PayInfoView && chapter != null && chapter.response != null) {
            ((PayInfoView) panel).bindData(chapter.response, chapter);
        }
    }

    /**
     * The buy panel or the pay panel, once the paragraph was laid out.
     */
    public Object getPanel() {
        return panel;
    }

    public BookChapterInfo getChapter() {
        return chapterInfo;
    }

    public String getSensorsData() {
        return chapterInfo == null ? null : chapterInfo.getSensorsData();
    }

    /**
     * The panel's "buy the next chapters too" choice. setCheckHintSelected and onCheckHintChanged
     * are other names of it.
     */
    public void setAutoBuySelected(boolean selected) {
        autoBuySelected = selected;
    }

    public void setCheckHintSelected(boolean selected) {
        setAutoBuySelected(selected);
    }

    public void onCheckHintChanged(boolean selected) {
        setAutoBuySelected(selected);
    }

    public boolean isAutoBuySelected() {
        return autoBuySelected;
    }

    /**
     * The panel's height changes: nothing to hold, the page measures the panel at each layout.
     */
    public void setLayoutInterrupt(boolean interrupt) {
    }

    /**
     * The height of the page the panel is on; 0 before it is put on one.
     */
    public int getPageHeight() {
        // Height of itemView's parent, or 0 while itemView is missing or its parent isn't a
        // ViewGroup.
        return itemView != null && itemView.getParent() instanceof ViewGroup ? ((ViewGroup) itemView.getParent()).getHeight() : 0;
    }

    public void handleAction(HalfScreenAction action) {
        ReaderActions.handleAction(action);
    }

    /**
     * The reader unlocked the chapter for a watched ad: the panel reacts.
     */
    @Override
    public void onWatchAdAction() {
        // A panel that doesn't implement the listener ignores the event.
        if (panel instanceof WatchAdCallbacks.WatchAdListener) {
            ((WatchAdCallbacks.WatchAdListener) panel).onWatchAdAction();
        }
    }
}
