/*
 * Static relay between the pay panels and the reader screen. One Reader is registered at a time;
 * each static call forwards to it, or does nothing when none is registered. TextViewerActivity
 * registers in onCreate and unregisters in onDestroy, so commands reach only a live reader.
 */
package com.tormelin.bookread.text;

import com.tormelin.bookread.text.readfile.HalfScreenAction;

/**
 * The reader's command bus: the pay panels ask the reader on screen (TextViewerActivity) to act
 * on its locked chapter.
 */
public final class ReaderActions {
    /** Buy the chapter in place. */
    public static final int UNLOCK = 1;
    /** Load the chapter again. */
    public static final int REFRESH = 2;
    /** Buy the chapter (with a coupon when the user holds one). */
    public static final int BUY = 4;
    /** A reward ad was watched for the chapter: unlock it. */
    public static final int UNLOCK_BY_AD = 5;
    /** Buy the chapter after a recharge. */
    public static final int RECHARGED = 17;

    /**
     * Only the latest registration is kept; registering a second reader replaces the first.
     */
    private static Reader reader;

    private ReaderActions() {
    }

    public interface Reader {
        void performAction(int action);

        void refreshPage();

        /**
         * panelType is the kind of pay panel that asks (1 the unlock part, 2 the buy panel).
         */
        void reloadChapter(boolean force, int panelType);

        /**
         * Buys more than the chapter: type 1 the whole book, type 2 a batch (PayParams.BatchBuyData).
         */
        void handleAction(HalfScreenAction action);
    }

    public static void register(Reader onScreen) {
        reader = onScreen;
    }

    public static void unregister(Reader gone) {
        // The identity check stops a screen that is being destroyed from clearing a newer reader
        // that has already registered.
        if (reader == gone) {
            reader = null;
        }
    }

    public static void performAction(int action) {
        // With no reader registered the command is dropped, not queued.
        if (reader != null) {
            reader.performAction(action);
        }
    }

    public static void refreshPage() {
        if (reader != null) {
            reader.refreshPage();
        }
    }

    public static void reloadChapter(boolean force, int panelType) {
        if (reader != null) {
            reader.reloadChapter(force, panelType);
        }
    }

    public static void handleAction(HalfScreenAction action) {
        if (reader != null) {
            reader.handleAction(action);
        }
    }
}
