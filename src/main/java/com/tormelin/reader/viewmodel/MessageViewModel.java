/*
 * Holds the two TalkEntry participants of one chat as a ViewModel; only the constructor sets them.
 */
package com.tormelin.reader.viewmodel;

import androidx.lifecycle.ViewModel;

import com.tormelin.commonlib.db.entry.TalkEntry;

/**
 * The chat between the user (from) and a partner (to).
 */
public class MessageViewModel extends ViewModel {
    public final TalkEntry from;
    public final TalkEntry to;

    public MessageViewModel(TalkEntry from, TalkEntry to) {
        this.from = from;
        this.to = to;
    }
}
