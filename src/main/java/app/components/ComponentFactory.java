/*
 * Contract for building one component out of those a ComponentContainer already holds.
 */
package app.components;

/** Builds a component from the ones a container holds. */
public interface ComponentFactory {
    Object create(ComponentContainer container);
}
