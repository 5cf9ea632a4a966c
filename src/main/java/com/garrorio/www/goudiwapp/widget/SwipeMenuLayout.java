/*
 * Lays the first child across the full width and the other children side by side past its right
 * edge, then reveals them by scrolling the whole group horizontally. The touch code takes over a
 * gesture once it moves horizontally past the touch slop. It follows the finger with scrollTo,
 * clamped between 0 and the summed menu width, and on release snaps fully open or closed.
 * menuWidth is recomputed in every onMeasure and read by the touch code.
 */
package com.garrorio.www.goudiwapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List row whose first child is the content; the other children are menu buttons laid out to its
 * right. Swiping left reveals them.
 */
public class SwipeMenuLayout extends ViewGroup {

    private int touchSlop;
    private int menuWidth;
    /**
     * downX and downY come from the press and decide whether to intercept. lastX is the previous
     * move position, used for incremental scrolling.
     */
    private float downX, downY, lastX;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // This first pass only finds the tallest child; the menu buttons are remeasured below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Keeps each button's measured width but forces its height to the row height, so every
            // button fills the row.
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += child.getMeasuredWidth();
        }
        // The width comes only from the content child; the menu lies outside the group's bounds
        // until scrolled in.
        int width = getChildCount() > 0 ? getChildAt(0).getMeasuredWidth() : 0;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // The content child is stretched to the group's own width, so the first menu button
            // starts exactly at the right edge.
            int w = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + w, child.getMeasuredHeight());
            left += w;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Takes the gesture only when horizontal travel beats both the slop and the
                // vertical travel, so vertical scrolling still reaches a scrolling parent.
                // requestDisallowInterceptTouchEvent stops the parent from taking the gesture
                // back.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        // Returning false on the press lets the content child still receive taps.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left grows x: with scroll 0, lastX 200 and the finger now at
                // 180, x is 20.
                int x = (int) (getScrollX() + lastX - ev.getX());
                // Clamped so the view never scrolls right of closed or past a fully shown menu.
                scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles open when more than half of the menu is showing.
                scrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                break;
        }
        // Always consumes, so the rest of the gesture keeps arriving here once this view has it.
        return true;
    }

    /**
     * Closes the menu at once, without animation.
     */
    public void quickClose() {
        // Puts the content back at scroll 0, the same position as a release with less than half of
        // the menu showing.
        scrollTo(0, 0);
    }
}
