/*
 * Collects, per property, parallel arrays of fractions and values and turns them into one
 * ObjectAnimator that drives all those properties on the target together and repeats forever.
 * Callers add int or float keyframes, may call setFractions to set the easing, adjust duration or
 * startOffset, then call build. startOffset rotates every property's keyframe sequence so the
 * cycle starts partway through.
 */
package app.anim.keyframe;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Build;
import android.util.Property;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import app.anim.keyframe.interpolator.CubicBezierInterpolator;
import app.anim.keyframe.interpolator.SegmentedInterpolator;

import app.anim.target.AnimationTarget;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class KeyframeAnimatorBuilder {
    /**
     * Stays null unless setFractions was called; build passes it to the animator unchanged.
     */
    public Interpolator interpolator;
    public long duration = 2000;
    /**
     * Index of the keyframe each property starts from; it must be a valid index in every holder's
     * fractions array, or build throws.
     */
    public int startOffset = 0;
    public AnimationTarget target;

    /**
     * Keyed by Property.getName(), so adding keyframes for the same name again replaces the
     * earlier holder.
     */
    public Map<String, ValuesHolder> valueHolders = new HashMap<>();

    /**
     * @param target used in {@link ObjectAnimator#ofPropertyValuesHolder(Object, PropertyValuesHolder...)}
     */
    public KeyframeAnimatorBuilder(AnimationTarget target) {
        this.target = target;
    }

    public ObjectAnimator build() {

        PropertyValuesHolder[] holderArray = new PropertyValuesHolder[valueHolders.size()];
        int index = 0;
        for (Map.Entry<String, ValuesHolder> entry : valueHolders.entrySet()) {
            ValuesHolder valuesHolder = entry.getValue();
            float[] fractions = valuesHolder.fractions;
            // checkLengths made fractions and values equally long, so the loop below fills every
            // slot.
            Keyframe[] keyframes = new Keyframe[fractions.length];

            // Subtracting the start keyframe's fraction from each fraction moves that keyframe to
            // 0.
            float fractionOffset = fractions[startOffset];
            for (int i = startOffset; i < startOffset + valuesHolder.values.length; ++i) {
                int keyframeIndex = (i - startOffset);
                // Wraps around the arrays, e.g. with 3 values and startOffset 1 the order is 1, 2,
                // 0.
                int valueIndex = i % valuesHolder.values.length;
                float fraction = fractions[valueIndex];

                // We should handle the negative float
                float realFraction = fraction - fractionOffset;
                // Keyframes that came before the start wrap forward by the last fraction. Trace
                // fractions {0, 0.5, 1} with startOffset 1: index 1 gives 0.5 - 0.5 = 0, index 2
                // gives 1 - 0.5 = 0.5, index 0 gives 0 - 0.5 = -0.5, plus 1 = 0.5.
                if (realFraction < 0f) {
                    realFraction += fractions[fractions.length - 1];
                }
                if (valuesHolder instanceof IntValuesHolder) {
                    keyframes[keyframeIndex] = Keyframe.ofInt(realFraction,
                            (int) valuesHolder.values[valueIndex]);
                } else if (valuesHolder instanceof FloatValuesHolder) {
                    keyframes[keyframeIndex] = Keyframe.ofFloat(realFraction,
                            (float) valuesHolder.values[valueIndex]);
                } else {
                    keyframes[keyframeIndex] = Keyframe.ofObject(realFraction,
                            valuesHolder.values[valueIndex]);
                }
            }

            holderArray[index++] = PropertyValuesHolder.ofKeyframe(valuesHolder.property,
                    keyframes);
        }

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, holderArray);
        objectAnimator.setDuration(duration);
        // Repeats without end until the caller cancels or ends the returned animator.
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);

        objectAnimator.setInterpolator(interpolator);

        return objectAnimator;
    }

    /**
     * Applies the ease-in-out cubic curve (0.42, 0, 0.58, 1) separately within each span between
     * consecutive breakpoints, rescaled to that span. It uses the platform PathInterpolator on
     * Lollipop and later, else the path-sampling CubicBezierInterpolator with the same points.
     */
    public KeyframeAnimatorBuilder setFractions(float... fractions) {
        SegmentedInterpolator segmentedInterpolator = new SegmentedInterpolator(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? new PathInterpolator(0.42f, 0.00f, 0.58f, 1.00f)
                        : new CubicBezierInterpolator(0.42f, 0.00f, 0.58f, 1.00f),
                fractions);

        interpolator = segmentedInterpolator;
        return this;
    }

    /**
     * Fractions and values must pair one to one, else IllegalStateException.
     */
    public final void checkLengths(int leftLength, int rightLength) {
        if (leftLength != rightLength) {
            throw new IllegalStateException(String.format(Locale.getDefault(),
                    "The fractions.length must equal values.length, fraction.length[%d], values.length[%d]",
                    leftLength, rightLength));
        }
    }

    public final void addFloatKeyframes(float[] fractions, Property property, Float[] values) {
        checkLengths(fractions.length, values.length);
        valueHolders.put(property.getName(), new FloatValuesHolder(fractions, property, values));
    }

    public final void addIntKeyframes(float[] fractions, Property property, Integer[] values) {
        checkLengths(fractions.length, values.length);
        valueHolders.put(property.getName(), new IntValuesHolder(fractions, property, values));
    }



    public class ValuesHolder<T> {
        public float[] fractions;
        public Property property;
        public T[] values;

        public ValuesHolder(float[] fractions, Property property, T[] values) {
            this.fractions = fractions;
            this.property = property;
            this.values = values;
        }
    }

    public class IntValuesHolder extends ValuesHolder<Integer> {

        public IntValuesHolder(float[] fractions, Property property, Integer[] values) {
            super(fractions, property, values);
        }
    }

    public class FloatValuesHolder extends ValuesHolder<Float> {
        public FloatValuesHolder(float[] fractions, Property property, Float[] values) {
            super(fractions, property, values);
        }
    }
}
