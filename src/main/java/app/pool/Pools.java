/*
 * Provides object pools that build objects on demand and mark whether each pooled object is in
 * use. createPool wraps a fixed-size SynchronizedPool in a ResettingPool whose reset step does
 * nothing. acquire takes an object from the wrapped pool or falls back to the Factory, and release
 * resets the object and hands it back. For objects implementing Poolable, the StateVerifier is
 * marked recycled on release and live again on acquire.
 */
package app.pool;

import android.util.Log;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SynchronizedPool;

import com.bumptech.glide.util.pool.StateVerifier;
import com.bumptech.glide.util.pool.StateVerifierAccess;

public final class Pools {
    public static final Resetter<Object> noOpResetter = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
        }
    };

    public interface Resetter<T> {
        void reset(T t);
    }

    public static final class ResettingPool<T> implements Pool<T> {
        public final Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public ResettingPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = this.pool.acquire();
            // The wrapped pool signals it is empty by returning null, so acquire() never returns
            // null as long as the factory doesn't.
            if (result == null) {
                result = this.factory.create();

                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    new StringBuilder().append("Created new ").append(result.getClass()).toString();
                }
            }

            if (result instanceof Poolable) {
                StateVerifierAccess.setRecycled(((Poolable) result).getPoolState(), false);
            }

            return (T) result;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof Poolable) {
                StateVerifierAccess.setRecycled(((Poolable) instance).getPoolState(), true);
            }
            // Reset runs before the instance is handed back, so the next acquire() gets an already
            // reset object.
            this.resetter.reset(instance);
            // The wrapped pool's answer is returned as is; SynchronizedPool returns false when it
            // is already full, and the instance is then not kept.
            return this.pool.release(instance);
        }
    }

    public interface Factory<T> {
        T create();
    }

    public static <T extends Poolable> Pool<T> createPool(int maxPoolSize, Factory<T> factory) {
        // maxPoolSize caps how many released objects are held; SynchronizedPool rejects a size of
        // zero or less with IllegalArgumentException.
        SynchronizedPool pool = new SynchronizedPool(maxPoolSize);

        return new ResettingPool(pool, factory, (Resetter) noOpResetter);
    }

    public interface Poolable {
        StateVerifier getPoolState();
    }
}
