/*
 * run calls four hooks in a fixed order: onShowing, onShow, execute, onRun. All of them do nothing
 * by default, so a subclass that overrides several gets them run in that order.
 */
package com.tormelin.frame.activity;

/**
 * A task that ThreadHelper posts. Subclasses override the one hook their code names (run itself,
 * onShowing, onShow, execute or onRun); run calls each hook in turn.
 */
public abstract class ShowingCallback implements Runnable {
    @Override
    public void run() {
        onShowing();
        onShow();
        execute();
        onRun();
    }

    public void onShowing() {
    }

    public void onShow() {
    }

    public void execute() {
    }

    public void onRun() {
    }
}
