package factory;

import inject.ValueProvider;

/**
 * Always returns the instance it was given.
 */
public final class InstanceProvider<T> implements ValueProvider<T> {
    private final T instance;

    public InstanceProvider(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
