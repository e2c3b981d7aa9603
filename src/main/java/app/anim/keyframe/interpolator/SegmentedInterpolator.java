package app.anim.keyframe.interpolator;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

/**
 * Applies the base curve inside each breakpoint segment, scaled to that segment. Output therefore
 * equals input at every breakpoint.
 */
public class SegmentedInterpolator implements Interpolator {
    public TimeInterpolator baseInterpolator;
    public float[] breakpoints;

    /**
     * @param baseInterpolator the base interpolator to build a segmented interpolator
     * @param breakpoints      the segment boundaries
     */
    public SegmentedInterpolator(TimeInterpolator baseInterpolator, float... breakpoints) {
        this.baseInterpolator = baseInterpolator;
        this.breakpoints = breakpoints;
    }

    /**
     * Maps a value representing the elapsed fraction of an animation to a value that represents
     * the interpolated fraction.
     *
     * @param input a value representing the elapsed fraction of the animation
     * @return a float indicating the interpolated animation fraction
     */
    @Override
    public float getInterpolation(float input) {
        if (breakpoints.length > 1) {
            for (int i = 0; i < breakpoints.length - 1; ++i) {
                float previousBreakPoint = breakpoints[i];
                float nextBreakPoint = breakpoints[i + 1];

                float nextBasePoint = (nextBreakPoint - previousBreakPoint);
                // An input exactly on a shared breakpoint matches the earlier segment first.
                if (input >= previousBreakPoint && input <= nextBreakPoint) {
                    // Example: breakpoints {0, 0.5, 1}, input 0.25 gives base(0.5) * 0.5 + 0,
                    // which is 0.25 for a symmetric ease.
                    return baseInterpolator.getInterpolation((input - previousBreakPoint)
                            / nextBasePoint) * nextBasePoint + previousBreakPoint;
                }
            }
        }
        // Reached with fewer than two breakpoints or an input outside every segment.
        return baseInterpolator.getInterpolation(input);
    }
}
