/*
 * Stores an ad keyword in a bundle under "AD_KEY_WORDS", always clearing the old value first, and
 * does nothing when the bundle is null.
 */
package com.tormelin.advertise;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

import annotations.NullableValue;

public final class AdKeyWordsSetter {

    @NotNull
    public static final AdKeyWordsSetter INSTANCE = new AdKeyWordsSetter();

    private AdKeyWordsSetter() {
    }

    public final void setKeyWords(@NullableValue String keyword, @NullableValue Bundle advertiseBundle) {
        if (advertiseBundle == null) {
            return;
        }
        // Removing first means a null or empty keyword leaves the bundle with no keyword, rather
        // than one left over from an earlier request.
        advertiseBundle.remove("AD_KEY_WORDS");
        if (keyword != null && keyword.length() != 0) {
            advertiseBundle.putString("AD_KEY_WORDS", keyword);
        }
    }
}
