package factory;

import inject.ValueProvider;

/**
 * Asks its provider once and returns that value from then on (double-checked locking).
 */
public final class CachingProvider<T> implements ValueProvider<T> {
    public static final Object UNINITIALIZED = new Object();

    private volatile ValueProvider<T> provider;
    private volatile Object instance = UNINITIALIZED;

    public CachingProvider(ValueProvider<T> provider) {
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    instance = result;
                    // The value is kept, so the provider and what it holds can be collected.
                    provider = null;
                }
            }
        }
        return (T) result;
    }
}
