/*
 * Gives a part listener's check-changed callback a static default whose body is empty, so the
 * listener and the checked flag are both ignored.
 */
package com.tormelin.bookread.text.readfile;

/**
 * A pay panel part listener's default behaviour: a changed check needs nothing more.
 */
public final class PartListenerDefaults {
    private PartListenerDefaults() {
    }

    public static void onCheckChanged(BaseContentView.PartListener listener, boolean checked) {
    }
}
