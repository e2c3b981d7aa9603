/*
 * Slides the attached view off the bottom of its CoordinatorLayout, or back into place, when a
 * touch-driven vertical nested scroll passes a small threshold. onStartNestedScroll measures the
 * slide distance once, and onNestedPreScroll picks hide or show from the scroll sign, the current
 * visibility and the shared animating flag. hide and show each run a 500 ms translation whose
 * listener keeps that flag and the view's visibility in step, so that the next scroll event
 * chooses the opposite action.
 */
package com.galrerel.dayiyoudao.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class BottomBarBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Distance from the child's top to the parent's bottom, so translating by it puts the child
     * just below the visible area; for example, a parent 1920 px high with the child at y 1776
     * gives 144.
     */
    public float                        hiddenOffset;
    /**
     * Set true when a hide or show animation starts and false when it ends; while true,
     * onNestedPreScroll starts nothing new.
     */
    public boolean                      animating;
    public final static Interpolator interpolator = new FastOutSlowInInterpolator();

    public BottomBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target,
                                       int nestedScrollAxes, int type) {
        // Measured only once, while hiddenOffset is still 0 and the child is visible and
        // untranslated, so later scrolls reuse the same target.
        if (child.getVisibility() == View.VISIBLE && hiddenOffset == 0) {
            hiddenOffset = coordinatorLayout.getHeight() - child.getY();
        }

        // Only vertical nested scrolls are accepted, so horizontal scrolling never reaches
        // onNestedPreScroll.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        // Only finger-driven scrolling counts; flings (TYPE_NON_TOUCH) are ignored. The 10 px
        // bound filters out jitter, and nothing is written to consumed, so the scrolling view
        // still receives the whole distance.
        if (type == ViewCompat.TYPE_TOUCH) {
            if (dy > 10 && ! animating && child.getVisibility() == View.INVISIBLE) {
                show(child);
            } else if (dy < -10 && ! animating && child.getVisibility() == View.VISIBLE) {
                hide(child);
            }
        }
    }

    public final void hide(final View child) {
        ViewPropertyAnimator animator = child
                .animate()
                .translationY(hiddenOffset)
                .setInterpolator(interpolator)
                .setDuration(500);

        // If the hide animation is cancelled, the child is animated back to its resting position.
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                show(child);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE marks the bar as hidden, which is the state onNestedPreScroll checks
                // before it calls show.
                child.setVisibility(View.INVISIBLE);
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    public final void show(final View child) {
        ViewPropertyAnimator animator = child
                .animate()
                .translationY(0)
                .setInterpolator(interpolator)
                .setDuration(500);

        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                hide(child);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible as the slide begins so that the slide-in can be seen;
                // this is also the state that onNestedPreScroll checks before it allows hide.
                child.setVisibility(View.VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

}
