package app.anim.keyframe.interpolator;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

/**
 * Lookup-table cubic Bezier from (0,0) to (1,1). For binary search on x to work, x must not
 * decrease along the curve.
 */
public class CubicBezierInterpolator implements Interpolator {
    public final float[] xValues;
    public final float[] yValues;

    public CubicBezierInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        Path path = new Path();
        path.moveTo(0f, 0f);
        path.cubicTo(controlX1, controlY1, controlX2, controlY2, 1f, 1f);
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float pathLength = pathMeasure.getLength();
        // About one sample per 0.002 of arc length. Example: length 1.5 gives 751 samples,
        // including both endpoints.
        int size = (int) (pathLength / 0.002f) + 1;

        xValues = new float[size];
        yValues = new float[size];
        float[] position = new float[2];
        for (int i = 0; i < size; i++) {
            // Samples are evenly spaced by arc length, not by x.
            float distance = (i * pathLength) / (size - 1);
            pathMeasure.getPosTan(distance, position, null);
            xValues[i] = position[0];
            yValues[i] = position[1];
        }
    }

    /**
     * Maps a value representing the elapsed fraction of an animation to a value that represents
     * the interpolated fraction. This interpolated value is then multiplied by the change in
     * value of an animation to derive the animated value at the current elapsed animation time.
     *
     * @param input A value between 0 and 1.0 indicating our current point
     *              in the animation where 0 represents the start and 1.0 represents
     *              the end
     * @return The interpolation value. This value can be more than 1.0 for
     * interpolators which overshoot their targets, or less than 0 for
     * interpolators that undershoot their targets.
     */
    @Override
    public float getInterpolation(float input) {
        // Inputs outside (0, 1) are clamped to the curve's endpoints.
        if (input <= 0f) {
            return 0f;
        } else if (input >= 1f) {
            return 1f;
        }
        int leftIdx = 0, rightIdx = xValues.length - 1;
        // Keeps xValues[leftIdx] <= input < xValues[rightIdx] until the two indices are adjacent.
        while (rightIdx - leftIdx > 1) {
            int midIdx = (leftIdx + rightIdx) / 2;
            if (input < xValues[midIdx]) {
                rightIdx = midIdx;
            } else {
                leftIdx = midIdx;
            }
        }
        float fraction = (xValues[rightIdx] - xValues[leftIdx]);
        // Linear interpolation between the two samples; equal x values return the left y instead
        // of dividing by zero.
        return fraction == 0f
                ? yValues[leftIdx]
                : yValues[leftIdx] + (yValues[rightIdx] - yValues[leftIdx]) * ((input - xValues[leftIdx]) / fraction);
    }
}
