/*
 * Holds one cached thread pool for background work and one Handler on the main looper. The post
 * and remove helpers send a Runnable either to that handler or to a View's own queue. A task is
 * cancelled by removing it from the queue it was posted to; removeCallback clears both the view's
 * queue and the main handler, so it covers either route. The context fields are null until
 * assigned.
 */
package com.tormelin.frame;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's threads: a shared worker pool, and posting to the main thread or to a view's queue.
 * The context fields are set once at the app's start.
 */
public final class ThreadHelper {
    public static final boolean DEBUG = false;
    /**
     * Built at class load on the main looper, so it can be used from any thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Context applicationContext;
    public static Context baseContext;
    public static Context appContext;

    /**
     * A cached pool creates threads on demand and reuses idle ones, so a submitted task never
     * waits behind another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadHelper() {
    }

    public static Executor getExecutor() {
        return executor;
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Posts the task to the main thread, so it runs after the current pass; nothing runs for a
     * finishing activity.
     */
    public static void post(Activity activity, Runnable task) {
        // Unlike runOnUi, this always queues the task, even on the main thread. The finishing
        // check happens only at post time, not when the task later runs.
        if (activity != null && !activity.isFinishing()) {
            mainHandler.post(task);
        }
    }

    /**
     * Runs the task on the main thread, at once when already there; nothing runs for a finishing
     * activity.
     */
    public static void runOnUi(Activity activity, Runnable task) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(task);
    }

    public static void runOnMainThread(Runnable task) {
        // On the main thread the task runs inline and finishes before this call returns; from any
        // other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * A view host posts to the view's queue, so nothing runs while it is detached; any other host
     * posts to the main thread.
     */
    public static void postDelayed(Object host, Runnable task, long delayMillis) {
        if (host instanceof View) {
            ((View) host).postDelayed(task, delayMillis);
        } else {
            mainHandler.postDelayed(task, delayMillis);
        }
    }

    public static void removeCallback(Object host, Runnable task) {
        if (host instanceof View) {
            ((View) host).removeCallbacks(task);
        }
        // The main handler is cleared too, whatever host is passed, so a task posted through
        // mainHandler is cancelled even when a View is given.
        mainHandler.removeCallbacks(task);
    }

    public static void removeCallbacks(View view, Runnable task) {
        // removeCallbacks(View, task) and remove both go through removeCallback, so they clear the
        // view's queue and the main handler.
        removeCallback(view, task);
    }

    public static void remove(View view, Runnable task) {
        removeCallback(view, task);
    }

    public static void removeCallbacks(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    public static void cancel(Runnable task) {
        // Like removeCallbacks(task), this clears only the main handler's queue, not any view's
        // queue.
        mainHandler.removeCallbacks(task);
    }

    /**
     * Runs the task once, after the view's next layout pass.
     */
    public static void postAfterLayout(final View view, final Runnable task) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before running the task, so later layout passes
                // don't run it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                task.run();
            }
        });
        // Forces a layout pass, so the listener fires even when nothing else would lay the view
        // out.
        view.requestLayout();
    }
}
