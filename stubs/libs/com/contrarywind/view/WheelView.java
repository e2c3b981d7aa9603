// Stand-in for the WheelView library (com.contrarywind:wheelview), which is not served; written
// from the app's calls (app/wheel/*): the scroll state those classes drive, no item drawing.
package com.contrarywind.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.wheel.gesture.WheelGestureListener;
import app.wheel.scroll.WheelHandler;

import com.contrarywind.listener.OnItemSelectedListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * A vertical wheel of {@link #getItemsCount()} rows of {@link #getItemHeight()} pixels. A fling
 * (WheelGestureListener) runs a scroll task on {@link #mExecutor} that moves
 * {@link #getTotalScrollY()}; when it stops, {@link #smoothScroll} snaps to the nearest row and
 * the handler tells {@link #onItemSelectedListener}.
 */
public class WheelView extends View {

    public enum ACTION {
        CLICK, FLING, DAGGLE
    }

    /** Runs the scroll tasks. */
    public final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "WheelView");
        thread.setDaemon(true);
        return thread;
    });
    /** The running scroll task, if any. */
    public ScheduledFuture<?> mFuture;
    public OnItemSelectedListener onItemSelectedListener;
    /** Whether the wheel wraps around instead of stopping at its ends. */
    public boolean isLoop;

    private final Handler handler;
    private final GestureDetector gestureDetector;
    private float totalScrollY;
    private int itemsCount;
    private int initPosition;
    private final float itemHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new WheelHandler(this);
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        itemHeight = 40 * context.getResources().getDisplayMetrics().density;
    }

    /** Stops the running scroll task. */
    public void cancelFuture() {
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    /** Snaps to the nearest row and reports it as selected. */
    public void smoothScroll(ACTION action) {
        // Snaps in one step with no animation and does nothing for CLICK. The library instead runs
        // the snap as a scroll task on mExecutor over several ticks, and only then reports the
        // row.
        cancelFuture();
        if (action == ACTION.FLING || action == ACTION.DAGGLE) {
            totalScrollY = Math.round(totalScrollY / itemHeight) * itemHeight;
            invalidate();
            handler.sendEmptyMessage(3000);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // A drag never moves the wheel in this stub. The library adds each move's distance to
        // totalScrollY.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            cancelFuture();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            smoothScroll(ACTION.DAGGLE);
        }
        return true;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public int getCurrentItem() {
        if (itemsCount == 0) {
            return 0;
        }
        int position = initPosition + Math.round(totalScrollY / itemHeight);
        if (isLoop) {
            return ((position % itemsCount) + itemsCount) % itemsCount;
        }
        return Math.max(0, Math.min(itemsCount - 1, position));
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return itemsCount;
    }
}
