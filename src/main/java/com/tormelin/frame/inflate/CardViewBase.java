/*
 * Maps ViewStubHolder's hooks onto card-named ones: binding goes to bindContent, the theme refresh
 * to refreshMask, and a reported exposure to trackExposure. All three are empty here for
 * subclasses to fill. The card's data is currentData, and setActionListener turns a
 * HolderActionListener into the ItemListener that subclasses call.
 */
package com.tormelin.frame.inflate;

import android.view.View;

import callback.HolderActionListener;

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
        // Clears only the data: a card already inflated keeps its view and its visibility.
        currentData = null;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * The item listener under the HolderActionListener form: shown and clicked with this card.
     */
    public void setActionListener(final HolderActionListener<T, ViewStubHolder<T>> listener) {
        // Replaces any earlier ItemListener. The card argument the ItemListener receives is
        // ignored, and this card is passed on instead.
        setItemListener(new ItemListener() {
            @Override
            public void onItemExposed(CardViewBase<?> card) {
                listener.onShown(CardViewBase.this);
            }

            @Override
            public void onItemClick(CardViewBase<?> card) {
                listener.onClicked(CardViewBase.this);
            }
        });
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
        // Active means day mode, so refreshMask implementations can apply the mask whenever this
        // returns false.
        return isDayMode();
    }

    @Override
    protected void notifyExposed() {
        // ViewStubHolder reaches this only when the card is inflated and has data.
        trackExposure();
    }

    protected void trackExposure() {
    }
}
