/*
 * Robolectric tests for several app helpers, each test building its own objects. The crash handler
 * writes one log file per uncaught exception, then hands the throwable to the handler it wraps.
 * The keyframe builder turns keyframe arrays into an endlessly repeating ObjectAnimator that can
 * begin at a later keyframe. The segmented and cubic Bézier interpolators map fractions, the pool
 * reuses released items and flags them through a StateVerifier, and one WheelScrollTask run moves
 * a WheelView's scroll and slows its speed. The crash test needs the default uncaught-exception
 * handler to already be a CrashHandler, or its cast fails.
 */
package com.galrerel.dayiyoudao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.os.Environment;
import android.util.FloatProperty;

import com.bumptech.glide.util.pool.StateVerifier;
import com.contrarywind.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import androidx.core.util.Pools.Pool;
import app.anim.keyframe.KeyframeAnimatorBuilder;
import app.anim.keyframe.interpolator.CubicBezierInterpolator;
import app.anim.keyframe.interpolator.SegmentedInterpolator;
import app.anim.target.AnimationTarget;
import app.pool.Pools;
import app.util.CrashHandler;
import app.wheel.scroll.WheelScrollTask;

/** The crash log, and the animation, pool and wheel helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void crashWritesLogAndPassesOn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Empties and removes the log folder first, so the single crash below must leave exactly
        // one file for the count check.
        File dir = new File(CrashHandler.logDir);
        for (File f : dir.exists() ? dir.listFiles() : new File[0]) {
            f.delete();
        }
        dir.delete(); // the first crash makes the folder
        Throwable[] passed = {null};
        CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        // The lambda stores the throwable in a one-element array, because a lambda can only
        // capture effectively final locals; it also replaces whatever handler would have run after
        // logging.
        handler.defaultHandler = (t, e) -> passed[0] = e;
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom for the log");
        });
        // The uncaught-exception handler runs on the dying thread before it terminates, so after
        // join() returns the log has been written and passed[0] is set.
        crashing.start();
        crashing.join();
        File[] logs = dir.listFiles();
        assertEquals(1, logs.length);
        // A colon in the name would fail on file systems that forbid it in file names, so the log
        // name must avoid one, for example in a time stamp.
        assertFalse(logs[0].getName(), logs[0].getName().contains(":"));
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(log, log.contains("App Version: 1.0_1\n") && log.contains("OS Version: 15_35")
                && log.contains("IllegalStateException: boom for the log"));
        assertEquals("boom for the log", passed[0].getMessage());
    }

    /**
     * Minimal animation target whose plain float field the property writes, so the test reads the
     * animated value directly.
     */
    static class Target implements AnimationTarget {
        float value;
    }

    @Test
    public void keyframesStartAtOffset() {
        FloatProperty<Target> prop = new FloatProperty<Target>("value") {
            @Override
            public void setValue(Target t, float v) {
                t.value = v;
            }

            @Override
            public Float get(Target t) {
                return t.value;
            }
        };
        Target target = new Target();
        KeyframeAnimatorBuilder b = new KeyframeAnimatorBuilder(target);
        // Three keyframes at fractions 0, 0.25 and 1 with values 0, 40 and 100; the fraction and
        // value arrays must be the same length.
        b.addFloatKeyframes(new float[]{0f, 0.25f, 1f}, prop, new Float[]{0f, 40f, 100f});
        b.startOffset = 1;
        ObjectAnimator animator = b.build();
        assertEquals(ObjectAnimator.INFINITE, shadowOf(animator).getActualRepeatCount());
        // Starts at the second keyframe: 40 at 0, then 100 at 1 - 0.25.
        animator.setCurrentFraction(0f);
        assertEquals(40f, target.value, 0.01f);
        // 0.375 is halfway between the shifted keyframes at 0 and 0.75, so the value is 40 + 0.5 ×
        // 60 = 70.
        animator.setCurrentFraction(0.375f);
        assertEquals(70f, target.value, 0.01f);
        try {
            // Two fractions but one value: the builder throws IllegalStateException on the
            // mismatch.
            b.addIntKeyframes(new float[]{0f, 1f}, prop, new Integer[]{1});
            fail("lengths differ");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // curves in Path, which legacy graphics draws straight
    public void interpolatorsPickSegmentsAndEase() {
        // Segments [0, 0.5] and [0.5, 1] each ease on their own: at 0.25 the local fraction 0.5
        // squares to 0.25 and scales by the width 0.5 to 0.125; at 0.75 it gives 0.5 + 0.125 =
        // 0.625. Past the last boundary, 1.5 gives 2.25, the plain square.
        SegmentedInterpolator seg = new SegmentedInterpolator(t -> t * t, 0f, 0.5f, 1f);
        assertEquals(0.125f, seg.getInterpolation(0.25f), 1e-6f);
        assertEquals(0.5f, seg.getInterpolation(0.5f), 1e-6f);
        assertEquals(0.625f, seg.getInterpolation(0.75f), 1e-6f);
        assertEquals(2.25f, seg.getInterpolation(1.5f), 1e-6f);
        // Control points (0.42, 0) and (0.58, 1) are the usual ease-in-out curve; inputs below 0
        // or above 1 are pinned to exactly 0 and 1.
        CubicBezierInterpolator ease = new CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f);
        assertEquals(0f, ease.getInterpolation(-1f), 0f);
        assertEquals(1f, ease.getInterpolation(2f), 0f);
        assertEquals(0.5f, ease.getInterpolation(0.5f), 0.01f);
        // Ease-in-out: behind the line before the middle, ahead after it (0.129 / 0.871).
        assertEquals(0.129f, ease.getInterpolation(0.25f), 0.01f);
        assertEquals(0.871f, ease.getInterpolation(0.75f), 0.01f);
    }

    /**
     * Poolable item carrying a Glide StateVerifier, which throwIfRecycled makes throw
     * IllegalStateException while the item is marked recycled.
     */
    static class Item implements Pools.Poolable {
        final StateVerifier state = StateVerifier.newInstance();

        @Override
        public StateVerifier getPoolState() {
            return state;
        }
    }

    @Test
    public void poolReusesReleasedItems() {
        // Pool holding at most one item; Item::new makes a fresh one when the pool is empty.
        Pool<Item> pool = Pools.createPool(1, Item::new);
        Item first = pool.acquire();
        assertTrue(pool.release(first));
        // The single slot is taken, so releasing a second item is refused with false.
        assertFalse(pool.release(new Item()));
        try {
            first.state.throwIfRecycled();
            fail("released item not marked recycled");
        } catch (IllegalStateException expected) {
        }
        // Acquire hands back the pooled instance and clears its recycled mark, so the next check
        // passes; the pool is then empty, so the following acquire builds a new item.
        assertSame(first, pool.acquire());
        first.state.throwIfRecycled();
        assertNotSame(first, pool.acquire());
    }

    /**
     * Builds a WheelView without an adapter, setting its private itemsCount and initPosition
     * fields by reflection.
     */
    private static WheelView wheel(int items, int init) throws Exception {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        for (Object[] f : new Object[][]{{"itemsCount", items}, {"initPosition", init}}) {
            Field field = WheelView.class.getDeclaredField((String) f[0]);
            field.setAccessible(true);
            field.set(wheel, f[1]);
        }
        return wheel;
    }

    @Test
    public void wheelScrollClampsAndDecays() throws Exception {
        // Two items sit on each side of the start, so the ends are 2 × 40 below and 2 × 40 above
        // zero.
        WheelView wheel = wheel(5, 2); // item height 40: ends at -80 and 80
        WheelScrollTask fast = new WheelScrollTask(wheel, -3500f);
        fast.run();
        // The asserted numbers fit a speed capped at 2000, a step of speed / 100 taken off the
        // scroll, and a decay of 20 toward zero: -3500 caps to -2000, the scroll goes 0 + 20 = 20,
        // and the speed becomes -1980. Likewise 1500 moves the scroll 20 − 15 = 5 and leaves 1480.
        assertEquals(20f, wheel.getTotalScrollY(), 0f);
        assertEquals(-1980f, fast.currentVelocity, 0f);
        WheelScrollTask slow = new WheelScrollTask(wheel, 1500f);
        slow.run();
        assertEquals(5f, wheel.getTotalScrollY(), 0f);
        assertEquals(1480f, slow.currentVelocity, 0f);
        // Crossing an end within a quarter item: the step is undone, speed -40 then decayed to -20.
        wheel.setTotalScrollY(75f);
        WheelScrollTask end = new WheelScrollTask(wheel, -2000f);
        end.run();
        assertEquals(75f, wheel.getTotalScrollY(), 0f);
        assertEquals(-20f, end.currentVelocity, 0f);
        // Gives the wheel a pending future an hour away, so the stopping run has a live task to
        // clear; afterwards mFuture must be null and message 2000 queued on the wheel's handler.
        wheel.mFuture = wheel.mExecutor.schedule(() -> { }, 1, TimeUnit.HOURS);
        end.run(); // |speed| <= 20: stops and snaps
        assertTrue(wheel.mFuture == null && wheel.getHandler().hasMessages(2000));
        assertEquals(75f, wheel.getTotalScrollY(), 0f);
        // A looping wheel is not held at its ends.
        wheel.isLoop = true;
        new WheelScrollTask(wheel, -3500f).run();
        assertEquals(95f, wheel.getTotalScrollY(), 0f);
    }
}
