/*
 * Reports the wheel's current item to its onItemSelectedListener. The item is read when run()
 * executes, not when the notifier is created.
 */
package app.wheel.listener;

import com.contrarywind.view.WheelView;

public class SelectedItemNotifier implements Runnable {
    public final WheelView wheel;

    public SelectedItemNotifier(WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public void run() {
        this.wheel.onItemSelectedListener.onItemSelected(this.wheel.getCurrentItem());
    }
}
