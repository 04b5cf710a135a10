/*
 * Callback taking two values of possibly different types, returning nothing.
 */
package util.function;

public interface PairConsumer <T, U> {
    public void accept(T t, U u);
}
