package app.wheel.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.wheel.scroll.WheelScrollTask;

import com.contrarywind.view.WheelView;

import java.util.concurrent.TimeUnit;

public final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final WheelView wheel;

    public WheelGestureListener(WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        WheelView wheel = this.wheel;
        wheel.cancelFuture();
        // Each fling starts a new scroll task with no initial delay, repeating every 5 ms. Only
        // the vertical velocity is used, and the future is kept in wheel.mFuture.
        wheel.mFuture = wheel.mExecutor.scheduleWithFixedDelay(new WheelScrollTask(wheel, velocityY), 0, 5, TimeUnit.MILLISECONDS);
        return true;
    }
}
