/*
 * Blocks touch paging while disableScroll is set. Both the intercept and the touch handler then
 * return false before ViewPager sees the event, so no drag starts and events go on to the
 * children.
 */
package com.talletia.pedometer.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose paging by touch can be switched off.
 */
public class MViewPager extends ViewPager {
    private boolean disableScroll = false;

    public MViewPager(Context context) {
        super(context);
    }

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, super is never called, and a new setDisableScroll value takes effect
        // from the next event.
        return !disableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !disableScroll && super.onTouchEvent(ev);
    }
}
