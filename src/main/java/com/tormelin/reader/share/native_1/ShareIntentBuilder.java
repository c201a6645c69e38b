/*
 * Wraps ShareCompat.IntentBuilder in a fluent builder: callers set the type and text, optionally
 * ask for a chooser, then call build once all setters have run.
 */
package com.tormelin.reader.share.native_1;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ShareCompat;

/**
 * A share intent (ShareCompat), optionally wrapped in the system's chooser.
 */
public final class ShareIntentBuilder {
    private final ShareCompat.IntentBuilder builder;
    private boolean chooser;

    private ShareIntentBuilder(Activity activity) {
        builder = new ShareCompat.IntentBuilder(activity);
    }

    public static ShareIntentBuilder from(Activity activity) {
        return new ShareIntentBuilder(activity);
    }

    public ShareIntentBuilder setType(String type) {
        builder.setType(type);
        return this;
    }

    public ShareIntentBuilder setText(String text) {
        builder.setText(text);
        return this;
    }

    public ShareIntentBuilder useChooser() {
        chooser = true;
        return this;
    }

    public Intent build() {
        // With useChooser the share intent is wrapped in the system chooser; otherwise the bare
        // share intent is returned.
        return chooser ? builder.createChooserIntent() : builder.getIntent();
    }
}
