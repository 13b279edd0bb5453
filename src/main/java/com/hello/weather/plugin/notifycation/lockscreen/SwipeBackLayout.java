/*
 * One tracker reads touches in both onInterceptTouchEvent and onTouchEvent. A child keeps taps and
 * vertical scrolls until a mostly horizontal move passes the touch slop, and the layout takes the
 * gesture from then on. The down point and the dragging flag carry state between events.
 */
package com.hello.weather.plugin.notifycation.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout whose content follows a horizontal drag. A drag released past a third of the width
 * finishes; a shorter one puts the content back.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface SwipeBackListener {
        void onDragging(boolean isDraging);

        void onFinish();
    }

    private final int touchSlop;
    private SwipeBackListener swipeBackListener;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeBackListener(SwipeBackListener swipeBackListener) {
        this.swipeBackListener = swipeBackListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        // Returning true once dragging has begun takes the rest of the gesture away from the
        // child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        // Returning true keeps later events coming to this layout even when no child took the
        // down.
        return true;
    }

    private void track(MotionEvent ev) {
        // dx is measured from the last down point. On ACTION_DOWN it still uses the old point, but
        // that case does not read it.
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 16 px, a move of 20 right and 5 down starts a drag. A move of 20
                // right and 30 down does not, because the vertical movement is larger.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    if (swipeBackListener != null) swipeBackListener.onDragging(true);
                }
                if (dragging) follow(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) break;
                dragging = false;
                // The abs lets a drag in either direction finish. With a width of 900, an UP at dx
                // 301 finishes because 301 > 300, while a CANCEL never finishes.
                boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f;
                // The content jumps back with no animation. On a finish it stays where it was
                // dragged.
                if (!finish) follow(0);
                if (swipeBackListener != null) {
                    swipeBackListener.onDragging(false);
                    if (finish) swipeBackListener.onFinish();
                }
                break;
        }
    }

    private void follow(float dx) {
        // Every child moves by the same offset.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(dx);
        }
    }
}
