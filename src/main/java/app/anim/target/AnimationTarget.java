package app.anim.target;

/**
 * The object a KeyframeAnimatorBuilder animates; ObjectAnimator sets its properties through the
 * builder's Property instances.
 */
public interface AnimationTarget {
}
