package app.pool;

import android.util.Log;

/**
 * Holds the pool helpers: a shared resetter that does nothing, a pool wrapper that resets on
 * release, and a factory method that puts them together.
 */
public final class Pools {
    public static final Resetter<Object> noOpResetter = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
        }
    };

    public interface Resetter<T> {
        void reset(T t);
    }

    /**
     * Wraps another pool. When the wrapped pool has nothing to give, acquiring falls back to the
     * factory. Releasing runs the resetter before the instance goes back.
     */
    public static final class ResettingPool<T> implements c.h.h.c_2<T> {
        public final c.h.h.c_2<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public ResettingPool(c.h.h.c_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T b() {
            T result = this.pool.b();
            // The wrapped pool signals it is empty by returning null, so b() never returns null as
            // long as the factory doesn't.
            if (result == null) {
                result = this.factory.create();

                if (Log.isLoggable("FactoryPools", 2)) {
                    new StringBuilder().append("Created new ").append(result.getClass()).toString();
                }
            }

            if (result instanceof Poolable) {
                ((e.c.a.s.k.d_2.b_2) ((Poolable) result).getPoolState()).a = false;
            }

            return (T) result;
        }

        @Override
        public boolean a(T instance) {
            if (instance instanceof Poolable) {
                ((e.c.a.s.k.d_2.b_2) ((Poolable) instance).getPoolState()).a = true;
            }
            // Reset runs before the instance is handed back, so the next b() gets an already reset
            // object.
            this.resetter.reset(instance);
            return this.pool.a(instance);
        }
    }

    public interface Factory<T> {
        T create();
    }

    public static <T extends Poolable> c.h.h.c_2<T> createPool(int maxPoolSize, Factory<T> factory) {
        c.h.h.e_2 pool = new c.h.h.e_2(maxPoolSize);

        // Every pool made here uses the no-op resetter, so released objects keep their state.
        return new ResettingPool(pool, factory, (Resetter) noOpResetter);
    }

    public interface Poolable {
        e.c.a.s.k.d_2 getPoolState();
    }
}
