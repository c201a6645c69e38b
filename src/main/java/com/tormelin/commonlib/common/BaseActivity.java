package com.tormelin.commonlib.common;

import android.app.Dialog;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens: a FragmentActivity with a wait indicator.
 */
public class BaseActivity extends FragmentActivity {
    private Dialog waitDialog;

    public void showWait() {
        if (isFinishing()) {
            return;
        }
        if (waitDialog == null) {
            waitDialog = new Dialog(this);
            waitDialog.setContentView(new ProgressBar(this));
            waitDialog.setCancelable(false);
        }
        waitDialog.show();
    }

    public void hideWait() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * True while the screen is in front (resumed) and not finishing.
     */
    public boolean isActive() {
        return !isFinishing() && getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
    }

    @Override
    protected void onDestroy() {
        hideWait();
        super.onDestroy();
    }
}
