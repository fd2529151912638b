/*
 * Keeps one process-wide Stack of live activities, with the oldest at the bottom. The finish
 * methods call finish() on matching entries and drop them from the stack at once, without waiting
 * for onDestroy. Classes match by exact equality, so a subclass of the given class never counts.
 * getStack hands out the live stack itself.
 */
package cpm.nzh.core.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * The activities that are alive, in start order; base activities add themselves in onCreate and
 * remove themselves in onDestroy.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final Stack<Activity> stack = new Stack<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public Stack<Activity> getStack() {
        return stack;
    }

    public void addActivity(Activity activity) {
        stack.add(activity);
    }

    public void removeActivity(Activity activity) {
        stack.remove(activity);
    }

    public boolean contains(Class<?> cls) {
        for (Activity activity : stack) {
            if (activity.getClass().equals(cls)) return true;
        }
        return false;
    }

    /**
     * Finishes every activity of the given class.
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because the body removes from stack, which would break an iterator
        // over stack itself.
        for (Activity activity : new Stack<Activity>() {{ addAll(stack); }}) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
                stack.remove(activity);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : stack) {
            activity.finish();
        }
        stack.clear();
    }

    /**
     * Finishes the activities above the newest one of the given class, and that one too when
     * isIncludeSelf is true.
     */
    public void finishToActivity(Class<?> cls, boolean isIncludeSelf) {
        // Walks from the top down, so the first match is the newest instance. With no match at
        // all, the loop reaches the bottom and finishes every activity; finishToActivityYouhua
        // checks contains first to keep that from happening.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (activity.getClass().equals(cls)) {
                if (isIncludeSelf) {
                    activity.finish();
                    stack.remove(i);
                }
                return;
            }
            activity.finish();
            stack.remove(i);
        }
    }

    /**
     * Like finishToActivity, but does nothing when no activity of the class is alive.
     */
    public void finishToActivityYouhua(Class<?> cls, boolean isIncludeSelf) {
        if (contains(cls)) {
            finishToActivity(cls, isIncludeSelf);
        }
    }
}
