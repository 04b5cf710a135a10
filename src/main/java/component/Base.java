package component;

/**
 * Root of the engine's decision types.
 */
public abstract class Base {
}
