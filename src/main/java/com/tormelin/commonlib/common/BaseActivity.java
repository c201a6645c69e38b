/*
 * Adds three things to a FragmentActivity. First, a wait dialog that is built on first use, can't
 * be cancelled, and is shown and hidden by showWait and hideWait. Second, one
 * RecyclerView.RecycledViewPool per adapter class, kept for the screen's life so that lists with
 * the same adapter share item views. Third, helpers that tell whether the screen is in front and
 * that run an action link.
 */
package com.tormelin.commonlib.common;

import android.app.Dialog;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.widgets.RecycledViewPoolProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: a FragmentActivity with a wait indicator. Its lists share one view
 * pool per adapter class.
 */
public class BaseActivity extends FragmentActivity implements RecycledViewPoolProvider {
    private Dialog waitDialog;
    private final Map<Class<?>, RecyclerView.RecycledViewPool> pools = new HashMap<>();

    @Override
    public RecyclerView.RecycledViewPool getRecycledViewPool(Class<? extends RecyclerView.Adapter<?>> adapterClass) {
        RecyclerView.RecycledViewPool pool = pools.get(adapterClass);
        if (pool == null) {
            pool = new RecyclerView.RecycledViewPool();
            pools.put(adapterClass, pool);
        }
        return pool;
    }

    public void showWait() {
        // Showing a dialog window for a screen that is finishing can fail, so the request is
        // dropped.
        if (isFinishing()) {
            return;
        }
        if (waitDialog == null) {
            waitDialog = new Dialog(this);
            waitDialog.setContentView(new ProgressBar(this));
            // Because it can't be cancelled, Back does not close it; only hideWait or onDestroy
            // does.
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

    /**
     * Runs an action link on this screen (NdActionHelper); false when it can't be run.
     */
    public boolean executeNdAction(String ndAction) {
        return NdActionHelper.execute(this, ndAction);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so that the dialog's window does not outlive the
        // activity.
        hideWait();
        super.onDestroy();
    }
}
