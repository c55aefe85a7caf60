package inject;

/**
 * Supplies a value of type T on each get().
 */
public interface ValueProvider<T> {
    T get();
}
