package app.anim.keyframe;

import android.util.Property;

/**
 * Property adapter for float fields: subclasses implement setValue with a primitive float.
 */
public abstract class FloatProperty<T> extends Property<T, Float> {
    public FloatProperty(String name) {
        super(Float.class, name);
    }

    /**
     * A type-specific variant of {@link #set(Object, Object)} for fields of type {@code float}.
     */
    abstract public void setValue(T object, float value);

    @Override
    public void set(T object, Float value) {
        // Auto-unboxing throws NullPointerException if value is null.
        setValue(object, value);
    }
}
