package app.components;

import java.util.Set;

/** Gives out the components it holds. */
public interface ComponentContainer {
    /** Every held component that is an instance of type, in the order they were given. */
    <T> Set<T> getAll(Class<T> type);
}
