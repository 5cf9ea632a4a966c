// Stand-in for SlideDetailsLayout (cn.bleu.widget.slidedetails): own code written from the app's calls, not the maker's.
package cn.bleu.widget.slidedetails;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two full-size children stacked vertically: child 0 (front) and child 1 (behind). OPEN shows the
 * behind, CLOSE the front. A pull up at the end of the front opens, a pull down at the top of the
 * behind closes.
 */
public class SlideDetailsLayout extends ViewGroup {
    public enum Status { OPEN, CLOSE }

    public interface OnSlideDetailsListener {
        void onStatucChanged(Status status);
    }

    private Status status = Status.CLOSE;
    private OnSlideDetailsListener listener;
    private ValueAnimator animator;
    private final int slop;
    private float downY;
    private boolean dragging;

    public SlideDetailsLayout(Context context) {
        this(context, null);
    }

    /**
     * Custom XML attributes are not read in this stub, unlike the library, which reads settings
     * such as the drag percent and animation duration.
     */
    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        this.listener = listener;
    }

    public void smoothOpen(boolean smooth) {
        go(Status.OPEN, smooth);
    }

    public void smoothClose(boolean smooth) {
        go(Status.CLOSE, smooth);
    }

    /** 0 shows the front, anything else the behind. */
    public void changeLayout(int index) {
        go(index == 0 ? Status.CLOSE : Status.OPEN, true);
    }

    private void go(Status s, boolean smooth) {
        status = s;
        int to = s == Status.OPEN ? getHeight() : 0;
        if (animator != null) animator.cancel();
        if (smooth && getScrollY() != to) {
            animator = ValueAnimator.ofInt(getScrollY(), to);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    scrollTo(0, (Integer) a.getAnimatedValue());
                }
            });
            animator.start();
        } else {
            scrollTo(0, to);
        }
        if (listener != null) listener.onStatucChanged(s);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
        }
        if (animator == null || !animator.isRunning()) scrollTo(0, status == Status.OPEN ? h : 0);
    }

    /** True if v or one of its descendants can still scroll in direction dir (1 down, -1 up). */
    private static boolean canScroll(View v, int dir) {
        if (v.canScrollVertically(dir)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (canScroll(g.getChildAt(i), dir)) return true;
            }
        }
        return false;
    }

    /** Whether a move of dy (positive = finger down) starts a drag between front and behind. */
    private boolean startsDrag(float dy) {
        if (getChildCount() < 2 || Math.abs(dy) <= slop) return false;
        if (status == Status.CLOSE) return dy < 0 && !canScroll(getChildAt(0), 1);
        return dy > 0 && !canScroll(getChildAt(1), -1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = startsDrag(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int h = getHeight();
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) dragging = startsDrag(dy);
                if (dragging) {
                    int base = status == Status.OPEN ? h : 0;
                    scrollTo(0, Math.max(0, Math.min(h, base - (int) dy)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean far = Math.abs(dy) > h / 6;
                    go(far ? (status == Status.OPEN ? Status.CLOSE : Status.OPEN) : status, true);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
