/*
 * Runs drawing tasks one at a time on a background thread, against a shared bitmap and canvas that
 * are prepared before each task. enqueue adds to the tasks queue and dispatchNext starts
 * runNextTask only when no task is current; runNextTask polls one task into currentTask and hands
 * it to postTask, which runs it through Utils.INSTANCE.runAsync. currentTask is cleared only in
 * onTaskFinished, so each task has to call it when done or the queue stalls; postTask calls it
 * itself only when scheduling or execute throws. scheduleTimeout queues releaseTask after 15
 * seconds to free the bitmap, and cancelTimeout withdraws that callback.
 */
package com.tormelin.bookread.text.warehouse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tormelin.analytics.Analytics;
import com.tormelin.bookread.common.BitmapHelper;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.changdulib.ErrorLogger;
import com.tormelin.frame.ThreadHelper;
import com.tormelin.frame.activity.ShowingCallback;
import com.tormelin.extend.Utils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class DrawExecutor {
    private static final String TAG = "DrawExecutor";

    public interface DrawTask {
        void execute();
    }

    /**
     * Pending tasks in FIFO order; every access is synchronized on this list, while currentTask
     * and paused are read outside that lock.
     */
    final LinkedList<DrawTask> tasks = new LinkedList<>();
    private volatile boolean paused = false;

    /**
     * Even when ensureBitmap throws, the finally block still runs the task, which may then see a
     * null bitmap or canvas.
     */
    private void postTask(@NonNull DrawTask task) {
        try {
            Utils.INSTANCE.runAsync(new Runnable() {
                @Override
                public void run() {
                    // 先准备位图再执行任务；任务执行异常时结束当前任务，继续处理队列
                    try {
                        // The release task only releases the bitmap, so preparing one first
                        // would allocate a bitmap just to free it.
                        if (task != releaseTask) {
                            ensureBitmap();
                        }
                    } catch (Throwable e) {
                        ErrorLogger.log(e);
                        Analytics.reportException(e);
                    } finally {
                        try {
                            task.execute();
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                            Analytics.reportException(e);

                            // A throwing task never reaches its own onTaskFinished call, so it is
                            // finished here to let the next one start.
                            onTaskFinished(task);
                        }
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
            Analytics.reportException(e);

            // runAsync failed and the task never ran; clearing currentTask here keeps later tasks
            // from waiting forever.
            onTaskFinished(task);
        }
    }

    /**
     * Cheap unlocked check; runNextTask repeats it under its own lock, so two callers cannot both
     * start a task.
     */
    private void dispatchNext() {
        if (currentTask != null) {
            return;
        }

        runNextTask();
    }

    /**
     * Drops only queued tasks; the one in currentTask keeps running and still has to finish.
     */
    public void clearQueue() {
        synchronized (tasks) {
            tasks.clear();
        }
    }

    public void enqueue(final DrawTask task) {
        synchronized (tasks) {
            tasks.add(task);
        }

        dispatchNext();
    }

    private Canvas canvas;
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    /**
     * The fields are cleared before recycling so getters and ensureBitmap no longer hand out the
     * old bitmap; the recycle itself runs asynchronously.
     */
    private void releaseBitmap() {
        canvas = null;


        Bitmap old = bitmap;
        bitmap = null;
        if (old != null) {
            Utils.INSTANCE.runAsync(new Runnable() {
                @Override
                public void run() {
                    BitmapHelper.recycle(old);
                }
            });
        }
    }

    public void recycle() {
        releaseBitmap();
    }

    @WorkerThread
    private void ensureBitmap() {
        // Paging mode 1 selects RGB_565, any other mode ARGB_8888; the bitmap is rebuilt only when
        // missing or when its config differs from that choice, as after a paging mode change.
        Bitmap.Config config = ReadSettings.getInstance().getPagingMode() == 1 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        if (bitmap == null || bitmap.getConfig() != config) {
            BitmapHelper.recycle(bitmap);
            bitmap = PageBitmapHelper.createBitmap();
            canvas = new Canvas(bitmap);
        }
    }

    /**
     * Held weakly so the executor does not keep the activity alive; once it is collected,
     * activityRef.get() hands null to ThreadHelper.
     */
    private final WeakReference<Activity> activityRef;
    private final ShowingCallback scheduleCallback = new ShowingCallback() {
        @Override
        public void run() {
            enqueue(releaseTask);
        }
    };
    // 释放位图的任务，延时回调时加入队列
    private final DrawTask releaseTask = new DrawTask() {
        @Override
        public void execute() {
            try {
                releaseBitmap();
            } catch (Exception e) {
                ErrorLogger.log(e);
                Analytics.reportException(e);
            }
            onTaskFinished(this);
        }
    };

    /**
     * After 15000 ms scheduleCallback queues releaseTask behind any pending tasks, and it frees
     * the bitmap when its turn comes.
     */
    public void scheduleTimeout() {
        ThreadHelper.postDelayed(activityRef.get(), scheduleCallback, 15000L);
    }

    public void cancelTimeout() {
        ThreadHelper.removeCallback(activityRef.get(), scheduleCallback);
    }

    /**
     * The argument is not checked: whatever task is current is cleared and the next queued one is
     * started.
     */
    public void onTaskFinished(DrawTask task) {
        currentTask = null;
        dispatchNext();
    }

    public DrawExecutor(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Only stops new tasks from being polled; a running task is not interrupted.
     */
    public void pause() {
        paused = true;
    }

    public void removeTask(DrawTask drawTask) {
        synchronized (tasks) {
            tasks.remove(drawTask);
        }
    }

    public void resume() {
        paused = false;
        dispatchNext();
    }

    volatile DrawTask currentTask;

    /**
     * Synchronized so the currentTask check, the poll and the assignment act as one step against
     * concurrent dispatchNext calls.
     */
    protected synchronized void runNextTask() {

        if (currentTask != null)
            return;

        if (paused) {
            return;
        }

        try {
            synchronized (tasks) {
                currentTask = tasks.poll();
            }

            if (currentTask != null) {
                postTask(currentTask);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public int getQueueSize() {
        synchronized (tasks) {
            return tasks.size();
        }
    }
}
