package com.tormelin.frame.inflate;

import android.view.View;

/**
 * A price card in an AsyncViewStub: it tells its item listener when it is seen and clicked, and
 * masks itself while inactive (in night mode).
 */
public abstract class CardViewBase<T> extends ViewStubHolder<T> {
    public ItemListener itemListener;

    public interface ItemListener {
        void onItemExposed(CardViewBase<?> card);

        void onItemClick(CardViewBase<?> card);
    }

    public CardViewBase(AsyncViewStub stub) {
        super(stub);
    }

    /**
     * Starts the card without data: it inflates with the first bind.
     */
    protected void bindInit() {
        currentData = null;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public T getCardInfo() {
        return currentData;
    }

    @Override
    protected void onBindContent(View view, T data) {
        bindContent(view, data);
    }

    protected void bindContent(View view, T data) {
    }

    @Override
    protected void updateTheme() {
        refreshMask();
    }

    protected void refreshMask() {
    }

    protected boolean isActive() {
        return isDayMode();
    }

    @Override
    protected void notifyExposed() {
        trackExposure();
    }

    protected void trackExposure() {
    }
}
