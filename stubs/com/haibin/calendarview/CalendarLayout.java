// Replacement of CalendarView (com.haibin.calendarview) for this build: written from the app's calls.
package com.haibin.calendarview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical layout around a {@link CalendarView} (and whatever follows it) that expands the
 * calendar to the whole month or shrinks it to the selected day's week, animating its height.
 */
public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Whether the whole month is shown. */
    public boolean isExpand() {
        CalendarView calendar = findCalendar(this);
        return calendar == null || calendar.isMonthMode();
    }

    public boolean expand(int duration) {
        return expand(duration, true);
    }

    /** @param animate false: change at once, without the height animation */
    public boolean expand(int duration, boolean animate) {
        return change(true, animate ? duration : 0);
    }

    public boolean shrink(int duration) {
        return change(false, duration);
    }

    private boolean change(boolean month, int duration) {
        final CalendarView calendar = findCalendar(this);
        if (calendar == null || calendar.isMonthMode() == month) {
            return false;
        }
        int from = calendar.getHeight();
        calendar.setMonthMode(month);
        if (duration <= 0 || from == 0 || !isLaidOut()) {
            return true;
        }
        calendar.measure(MeasureSpec.makeMeasureSpec(calendar.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int to = calendar.getMeasuredHeight();
        final ViewGroup.LayoutParams lp = calendar.getLayoutParams();
        final int original = lp.height;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            lp.height = (int) animation.getAnimatedValue();
            if (animation.getAnimatedFraction() >= 1f) {
                lp.height = original;
            }
            calendar.setLayoutParams(lp);
        });
        animator.start();
        return true;
    }

    private static CalendarView findCalendar(View view) {
        if (view instanceof CalendarView) {
            return (CalendarView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CalendarView found = findCalendar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
