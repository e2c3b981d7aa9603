/*
 * Decays a fling velocity over repeated runs. Each run moves the wheel's total scroll offset and
 * posts a redraw, until the speed is small enough to hand off to a smooth scroll. The velocity is
 * clamped to ±2000 on the first run, then moves 20 toward zero per run. Without looping, reaching
 * either end snaps the offset to that end and sets the speed to ±40 to bounce back.
 */
package app.wheel.scroll;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class WheelScrollTask extends TimerTask {
    public final WheelView wheel;
    public final float velocity;
    public float currentVelocity;

    public WheelScrollTask(WheelView wheel, float velocity) {
        this.wheel = wheel;
        this.velocity = velocity;
        // Integer.MAX_VALUE marks the velocity as not yet taken over from the fling
        this.currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        WheelView wheel = this.wheel;
        // This applies on the first run only. For example, a fling of -3500 becomes -2000, while
        // 1500 is kept as is.
        if (this.currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocity) > 2000.0F) {
                if (velocity > 0.0F) {
                    currentVelocity = 2000.0F;
                } else {
                    currentVelocity = -2000.0F;
                }
            } else {
                currentVelocity = velocity;
            }
        }
        float currentVelocity = this.currentVelocity;
        // Stopping calls wheel.cancelFuture() and then posts 2000, which WheelHandler turns into
        // smoothScroll(FLING).
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20.0F) {
            wheel.cancelFuture();
            wheel.getHandler().sendEmptyMessage(2000);
        } else {
            // The offset moves by velocity/100, truncated toward zero. A velocity of 2000
            // subtracts 20 and 150 subtracts 1; a velocity under 100 moves nothing but still
            // decays.
            int n = (int) ((currentVelocity) / 100.0F);
            wheel.setTotalScrollY(((wheel.getTotalScrollY() - n)));
            float itemHeight;
            float top;
            float bottom;
            double dbottom;
            double dtop;
            if (!wheel.isLoop) {
                itemHeight = wheel.getItemHeight();
                top = -this.wheel.getInitPosition() * itemHeight;
                bottom = (this.wheel.getItemsCount() - 1 - this.wheel.getInitPosition()) * itemHeight;
                dtop = ((double) this.wheel.getTotalScrollY()) - (double) itemHeight * 0.25D;
                // Within a quarter item of an end, that bound becomes the current offset plus n,
                // which is the offset before this step. The check below therefore compares the new
                // offset with the previous one.
                if (dtop < (double) top) {
                    top = this.wheel.getTotalScrollY() + (float) n;
                } else {
                    dbottom = (double) this.wheel.getTotalScrollY() + (double) itemHeight * 0.25D;
                    if (dbottom > (double) bottom) {
                        bottom = this.wheel.getTotalScrollY() + (float) n;
                    }
                }

                if (this.wheel.getTotalScrollY() <= top) {
                    this.currentVelocity = (float) 40;
                    this.wheel.setTotalScrollY(((int) top));
                } else if (this.wheel.getTotalScrollY() >= bottom) {
                    this.wheel.setTotalScrollY(((int) bottom));
                    this.currentVelocity = (float) -40;
                }
            }

            currentVelocity = this.currentVelocity;
            // Moving 20 toward zero means a bounce speed of 40 becomes 20, which the next run
            // treats as stopped; -45 becomes -25.
            if (currentVelocity < 0.0F) {
                this.currentVelocity = currentVelocity + 20.0F;
            } else {
                this.currentVelocity = currentVelocity - 20.0F;
            }

            wheel.getHandler().sendEmptyMessage(1000);
        }
    }
}
