/*
 * Maps numeric message codes to actions on one WheelView. WheelScrollTask sends codes 1000 and
 * 2000 to the wheel's handler so that redraws and the final smooth scroll happen as handler
 * messages.
 */
package app.wheel.scroll;

import android.os.Handler;
import android.os.Message;

import app.wheel.listener.SelectedItemNotifier;

import com.contrarywind.view.WheelView;

public final class WheelHandler extends Handler {
    public final WheelView wheel;

    public WheelHandler(WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public final void handleMessage(Message msg) {
        // 1000 redraws and 2000 calls smoothScroll(FLING). 3000 posts the selection notifier 200 ms
        // later, but only when wheel.onItemSelectedListener is non-null.
        switch (msg.what) {
            case 1000:
                this.wheel.invalidate();
                break;
            case 2000:
                this.wheel.smoothScroll(WheelView.ACTION.FLING);
                break;
            case 3000:
                // Codes other than these three match no case and do nothing; 3000 is also dropped
                // when no listener is set.
                if (this.wheel.onItemSelectedListener != null) {
                    this.wheel.postDelayed(new SelectedItemNotifier(this.wheel), 200L);
                }
        }
    }
}
