/*
 * Decides whether a view is really on screen and tells a ShowingListener once the state has held
 * for 800 ms. Showing needs a set view, a visible part on screen as of the last check, enabled, a
 * resumed LifecycleOwner context, attachment and isShown. Attach and detach come from a listener
 * added when observeAttach is true, or from direct calls to onAttached and onDetached; attaching
 * subscribes to the lifecycle and global layout, detaching drops both. Every input change ends in
 * updateShowingState, which restarts the delayed report on each flip.
 */
package com.tormelin.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.changdulib.ErrorLogger;
import com.tormelin.frame.ThreadHelper;
import com.tormelin.frame.activity.ShowingCallback;

import java.lang.ref.WeakReference;

public class ViewShowingController implements ViewTreeObserver.OnGlobalLayoutListener {
    public final static String TAG = "ViewShowingController";

    private View view;
    private final ShowingListener listener;
    boolean enabled = true;
    /**
     * Starts false and is only set by onGlobalLayout or resetVisibility, so nothing shows until
     * one of them has run.
     */
    boolean visible;
    Rect visibleRect = new Rect();
    boolean showing = false;

    public ViewShowingController(View view, ShowingListener listener, boolean observeAttach) {
        this.view = view;
        this.listener = listener;
        if (null == view) {
            return;
        }

        if (observeAttach) {
            WeakReference<ViewShowingController> ref = new WeakReference<>(this);

            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(@NonNull View v) {
                    ViewShowingController controller = ref.get();
                    if (null == controller) {
                        return;
                    }

                    controller.onAttached();
                }

                @Override
                public void onViewDetachedFromWindow(@NonNull View v) {
                    ViewShowingController controller = ref.get();
                    if (null == controller) {
                        return;
                    }

                    controller.onDetached();
                }
            });
        }
    }

    /**
     * Reports the showing value at the time it fires, not when it was posted.
     */
    private final ShowingCallback callback = new ShowingCallback() {
        @Override
        public void onShowing() {
            dispatchShowingChanged();
        }
    };

    /**
     * Listener exceptions are logged and reported, not rethrown.
     */
    private void dispatchShowingChanged() {
        if (null != listener) {
            try {
                listener.onShowingChanged(showing);
            } catch (Exception e) {
                ErrorLogger.logError(e);
                AnalyticsReporter.reportError(e);
            }
        }
    }

    private void updateShowingState() {
        if (null == view) {
            return;
        }
        // Only a change schedules a report, and the pending one is removed first. Example: on then
        // off within 800 ms leaves one call, with false.
        boolean showing = isVisibleNow();
        if (showing != this.showing) {
            this.showing = showing;
            ThreadHelper.removeCallbacks(view, callback);
            ThreadHelper.postDelayed(view, callback, 800);
        }
    }

    public boolean isVisibleNow() {
        return null != view && visible && enabled && resumed && attached && view.isShown();
    }

    public void clearView() {
        this.view = null;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Starts true, so a view whose context is not a LifecycleOwner counts as resumed.
     */
    private boolean resumed = true;

    public void onAttached() {
        if (null == view) {
            return;
        }

        attached = true;

        WeakReference<ViewShowingController> ref = new WeakReference<>(this);

        Context context = view.getContext();
        if (context instanceof LifecycleOwner) {
            LifecycleOwner lifecycle = (LifecycleOwner) context;

            // Made once and reused, so repeated attaches add the same observer instead of a new
            // one each time.
            if (null == this.lifecycleObserver) {
                this.lifecycleObserver = new LifecycleEventObserver() {
                    WeakReference<LifecycleOwner> weakReferenceOwner = new WeakReference<>(lifecycle);

                    @Override
                    public void onStateChanged(@NonNull LifecycleOwner lc, @NonNull Lifecycle.Event event) {
                        ViewShowingController controller = ref.get();
                        if (null == controller) {
                            return;
                        }

                        switch (event) {
                            case ON_RESUME:
                                ViewShowingController.this.resumed = true;
                                updateShowingState();
                                break;
                            case ON_PAUSE:
                                ViewShowingController.this.resumed = false;
                                updateShowingState();
                                break;
                            // The observer removes itself once the owner is destroyed; other
                            // events are ignored.
                            case ON_DESTROY:
                                LifecycleOwner owner = weakReferenceOwner.get();
                                if (null != owner) {
                                    owner.getLifecycle().removeObserver(this);
                                }
                                break;
                        }
                    }
                };
            }

            // A new observer hears no ON_PAUSE that came while detached, so resumed is read here.
            this.resumed = lifecycle.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
            lifecycle.getLifecycle().addObserver(lifecycleObserver);
        }

        // Layout passes drive the visible rect check from now until onDetached removes this
        // listener.
        ViewTreeObserver vto = view.getViewTreeObserver();
        if (null != vto) {
            vto.addOnGlobalLayoutListener(this);
        }

        updateShowingState();
    }

    private LifecycleEventObserver lifecycleObserver;

    public void onDetached() {
        if (null == view) {
            return;
        }

        Context context = view.getContext();
        if (null != lifecycleObserver && context instanceof LifecycleOwner) {
            LifecycleOwner lifecycle = (LifecycleOwner) context;
            lifecycle.getLifecycle().removeObserver(lifecycleObserver);
        }

        // With attached false, the delayed report will carry false.
        this.attached = false;

        ViewTreeObserver vto = view.getViewTreeObserver();
        if (null != vto) {
            vto.removeOnGlobalLayoutListener(this);
        }

        updateShowingState();
    }

    /**
     * Forces attached and resumed true and reads the visible rect right away instead of waiting
     * for a layout pass; call only while a view is set, as it is read without a null check.
     */
    public void resetVisibility() {
        this.attached = true;
        this.resumed = true;

        visible = view.getGlobalVisibleRect(visibleRect);

        updateShowingState();
    }

    private boolean attached = false;

    public void setEnabled(boolean enabled) {
        // Only a real change reruns the state check.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            updateShowingState();
        }
    }

    private boolean layoutCheckEnabled = true;

    /**
     * When off, layout passes leave visible as it is, so only the other inputs can change showing.
     */
    public void setLayoutCheckEnabled(boolean layoutCheckEnabled) {
        this.layoutCheckEnabled = layoutCheckEnabled;
    }

    @Override
    public void onGlobalLayout() {
        if (null == view) {
            return;
        }

        if (!layoutCheckEnabled) {
            return;
        }

        boolean visible = this.visible;
        // Any closed gate sets visible false without measuring; getVisibility covers only the view
        // itself, while isShown in isVisibleNow also covers its parents.
        if (!resumed || !enabled || !attached || view.getVisibility() != View.VISIBLE) {
            this.visible = false;
        } else {
            this.visible = view.getGlobalVisibleRect(visibleRect);
        }
        // The state is rechecked only when visible flips, not on every layout pass.
        if (visible != this.visible) {
            updateShowingState();
        }
    }

    public interface ShowingListener {
        void onShowingChanged(boolean showing);
    }
}
