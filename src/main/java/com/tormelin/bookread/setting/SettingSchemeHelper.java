/*
 * Two static entry points. One opens the system's app details page for this package. The other
 * confirms a bought reading background with a toast.
 */
package com.tormelin.bookread.setting;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.reader.R;

/**
 * The settings a web page sends the app to: the app's system settings, and the reading background
 * the page sold.
 */
public final class SettingSchemeHelper {
    private SettingSchemeHelper() {
    }

    public static void open(FragmentActivity activity) {
        // The "package" URI built from the running app's package name makes the system settings
        // open on this app's own details page.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static void onBackgroundPurchased(FragmentActivity activity) {
        // Shows the confirmation toast from a string resource; no background is applied here.
        ToastHelper.show(R.string.background_purchased);
    }
}
