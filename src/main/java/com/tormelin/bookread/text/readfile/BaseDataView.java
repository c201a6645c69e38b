/*
 * Adds to ViewStubHolder only a field for a view update listener, an empty initialize hook and two
 * pass-through getters; loading and binding stay with ViewStubHolder.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.ViewStubHolder;

/**
 * A pay view in an AsyncViewStub (the SVIP card). getSvipDto and getTrackPosition are other
 * names of getData and getTrackIndex.
 */
public abstract class BaseDataView<T> extends ViewStubHolder<T> {
    protected RefreshableParagraph.ViewUpdateListener viewUpdateListener;

    public BaseDataView(AsyncViewStub stub) {
        super(stub);
    }

    /**
     * Set-up of the subclass, before any data: the layout waits for the first bind.
     */
    protected void initialize() {
    }

    public T getSvipDto() {
        return getData();
    }

    public int getTrackPosition() {
        return getTrackIndex();
    }
}
