package app.anim.keyframe;

import android.util.Property;

/**
 * Property adapter for int fields: subclasses implement setValue with a primitive int.
 */
public abstract class IntProperty<T> extends Property<T, Integer> {
    public IntProperty(String name) {
        super(Integer.class, name);
    }

    /**
     * A type-specific variant of {@link #set(Object, Object)} for fields of type {@code int}.
     */
    abstract public void setValue(T object, int value);

    @Override
    public void set(T object, Integer value) {
        // Auto-unboxing throws NullPointerException if value is null.
        setValue(object, value);
    }
}
