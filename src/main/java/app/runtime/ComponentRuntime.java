/*
 * Holds a fixed list of components; getAll scans it in order and keeps those of the asked type, so
 * asking for a supertype collects every subclass instance.
 */
package app.runtime;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.components.ComponentContainer;

/** Container holding the components it is given. */
public class ComponentRuntime implements ComponentContainer {
    public final List<Object> components;

    public ComponentRuntime(Object... components) {
        this.components = Arrays.asList(components);
    }

    @Override
    public <T> Set<T> getAll(Class<T> type) {
        Set<T> all = new LinkedHashSet<>();
        for (Object component : components) {
            // A null component fails isInstance and is skipped.
            if (type.isInstance(component)) {
                all.add(type.cast(component));
            }
        }
        return all;
    }
}
