/*
 * Adds a fresh fragment with no UI, tagged by request code, and starts the activity from it. When
 * the result arrives, it calls the callback if the code matches and then removes itself. Each call
 * leaves one fragment attached until its result comes back.
 */
package com.tormelin.commonlib.common;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Starts an activity for a result from a headless fragment, so the result comes to a callback
 * instead of the host's onActivityResult.
 */
public class FragmentForResult extends Fragment {
    private Callback callback;
    private int requestCode;

    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static void startForResult(FragmentActivity activity, Intent intent, int requestCode, Callback callback) {
        FragmentForResult fragment = new FragmentForResult();
        fragment.callback = callback;
        fragment.requestCode = requestCode;
        // commitNow attaches the fragment at once, because startActivityForResult on a fragment
        // that is not yet attached throws; the commit therefore can't be deferred.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "result" + requestCode).commitNowAllowingStateLoss();
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
        // The fragment is removed whether or not the code matched, so a stray result also ends it.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
