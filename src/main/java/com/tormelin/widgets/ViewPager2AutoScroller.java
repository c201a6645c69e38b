/*
 * Pages a ViewPager2 on a timer tied to a lifecycle. The constructor hands a weakly held runnable
 * and attach listener to the pager. Attaching registers the scroller as an observer of a lifecycle
 * owner: the fragment's view owner, or else the pager's context. ON_RESUME posts the first step,
 * ON_PAUSE cancels it and ON_DESTROY unregisters. Each step advances one page and posts the next,
 * so one runnable is pending at a time. setAutoScrollEnabled sets the running flag that every post
 * checks, and can start or stop the chain outside the lifecycle events.
 */
package com.tormelin.widgets;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.ref.WeakReference;

/**
 * Moves a ViewPager2 forward one page every interval while enabled and the owning lifecycle is
 * resumed. After the last page it wraps to the first.
 */
public class ViewPager2AutoScroller implements LifecycleEventObserver {
    /**
     * Delay between steps in milliseconds, handed to postDelayed.
     */
    public final static int DEFAULT_INTERVAL = 3 * 1000;//3 seconds

    /**
     * Null only when the constructor got null; every method then returns at once and nothing is
     * wired.
     */
    private ViewPager2 viewPager;
    private Fragment fragment;
    /**
     * The owner currently observed; null means not registered, which observeLifecycle and
     * releaseLifecycle test before acting.
     */
    private LifecycleOwner lifecycleOwner;

    /**
     * Changed only by setAutoScrollEnabled; pausing and detaching leave it set, so a later resume
     * can restart.
     */
    boolean running = false;
    /**
     * Read at each post, so a new value applies from the next scheduled step.
     */
    public int interval = DEFAULT_INTERVAL;

    /**
     * The same instance is posted and removed, which lets removeCallbacks find the pending step.
     */
    Runnable scrollRunnable;

    /**
     * Without a fragment, the lifecycle owner can only come from the pager's context.
     */
    public ViewPager2AutoScroller(ViewPager2 v) {
        this(v, null);
    }

    public ViewPager2AutoScroller(ViewPager2 v, Fragment fragment) {
        this.viewPager = v;
        this.fragment = fragment;
        if (null == v) {
            return;
        }

        // The runnable posted on the view and the attach listener hold only a weak reference, so
        // they do not keep the scroller alive.
        WeakReference<ViewPager2AutoScroller> ref = new WeakReference<>(this);

        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                ViewPager2AutoScroller scroller = ref.get();
                if (null == scroller) {
                    return;
                }

                scroller.scrollToNext();
            }
        };

        // The lifecycle is observed only once the pager is attached to a window.
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
                ViewPager2AutoScroller scroller = ref.get();
                if (null == scroller) {
                    return;
                }

                scroller.onAttached();
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                ViewPager2AutoScroller scroller = ref.get();
                if (null == scroller) {
                    return;
                }

                scroller.onDetached();
            }
        });
    }

    /**
     * Runs on every attach; the null-owner check keeps repeated attaches from adding the observer
     * twice.
     */
    private void observeLifecycle() {
        if (null == viewPager) {
            return;
        }

        // Registers at most once per owner. onDetached and releaseLifecycle clear the owner so a
        // later attach can register again.
        if (null == lifecycleOwner) {
            lifecycleOwner = resolveLifecycleOwner();
            if (null != lifecycleOwner) {
                lifecycleOwner.getLifecycle().addObserver(this);
            }
        }
    }

    private void scrollToNext() {
        if (null == viewPager) {
            return;
        }

        RecyclerView.Adapter adapter = viewPager.getAdapter();

        if (null == adapter) {
            return;
        }

        int count = adapter.getItemCount();
        // With one page or none nothing is reposted, so the chain stops until restartScroll runs
        // again.
        if (count <= 1) {
            return;
        }

        // Example: 5 pages and current 4 give (4 + 1) % 5 = 0.
        viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getItemCount(), true);
        // Reposting from inside the step keeps the chain alive; if running was cleared meanwhile,
        // restartScroll only cancels and the chain ends here.
        restartScroll();
    }

    private void onAttached() {
        observeLifecycle();
    }

    /**
     * Does nothing when no owner is observed, so a detach before any registration leaves the state
     * as it is.
     */
    private void onDetached() {
        if (null == viewPager) {
            return;
        }

        if (null != lifecycleOwner) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
            // Attaching again observes anew, and the owner's ON_RESUME restarts the scroll.
            cancelScroll(viewPager);
        }
    }

    /**
     * Removes every pending post of scrollRunnable from the pager's message queue.
     */
    private void cancelScroll(ViewPager2 v) {
        v.removeCallbacks(scrollRunnable);
    }

    /**
     * 释放对外部的引用
     */
    private void releaseLifecycle() {
        // Returns when nothing is observed, and the fragment is then kept too.
        if (null == lifecycleOwner) {
            return;
        }

        lifecycleOwner.getLifecycle().removeObserver(this);
        cancelScroll(viewPager);

        this.lifecycleOwner = null;
        // With the fragment cleared, the next observeLifecycle resolves the owner from the pager's
        // context, unless setFragment supplies a new fragment first.
        this.fragment = null;
    }

    /**
     * Resets the countdown: any pending step is dropped and, while running, a fresh one is posted
     * for the current page, 3000 ms later by default.
     */
    public void restartScroll() {
        if (null == viewPager) {
            return;
        }
        // Cancels before posting so at most one scroll is ever pending.
        cancelScroll(viewPager);
        if (running) {
            viewPager.postDelayed(scrollRunnable, getIntervalFor(viewPager.getCurrentItem()));

        }
    }

    /**
     * Subclasses may return a different delay for each page.
     */
    protected int getIntervalFor(int position) {
        return interval;
    }

    /**
     * Returns null when there is no fragment and the context is not a LifecycleOwner; no lifecycle
     * events then arrive and only setAutoScrollEnabled starts or stops scrolling.
     */
    public LifecycleOwner resolveLifecycleOwner() {
        if (null != fragment) {
            // getViewLifecycleOwner throws while the fragment has no view.
            return fragment.getViewLifecycleOwner();
        } else {
            if (viewPager.getContext() instanceof LifecycleOwner) {
                return (LifecycleOwner) viewPager.getContext();
            }
        }
        return null;
    }

    /**
     * Enabling posts a step whatever the lifecycle state; disabling cancels the pending one,
     * because restartScroll cancels before it checks running.
     */
    public void setAutoScrollEnabled(boolean enabled) {
        this.running = enabled;
        restartScroll();
    }

    public void setFragment(Fragment fragment) {
        // null is ignored. If an owner is already observed, it is released and the new fragment's
        // owner is observed instead.
        if (null != fragment) {
            if (null != lifecycleOwner) {
                releaseLifecycle();
                this.fragment = fragment;
                observeLifecycle();
            } else {
                // Not yet observing: the fragment is only stored and is resolved at the next
                // attach.
                this.fragment = fragment;
            }
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
        if (null == viewPager) {
            return;
        }
        
        if (event == Lifecycle.Event.ON_RESUME) {
            if (running) {
                restartScroll();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            // Pause keeps the running flag, so resume restarts the scroll.
            cancelScroll(viewPager);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // For a fragment's view lifecycle this runs when the view is destroyed; the fragment
            // is dropped along with the owner.
            releaseLifecycle();
        }
    }
}
