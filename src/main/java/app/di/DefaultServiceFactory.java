package app.di;

import javax.inject.Provider;

import service.DefaultService;

public final class DefaultServiceFactory implements Provider {

    public static final class SingletonHolder {
        public static final DefaultServiceFactory instance = new DefaultServiceFactory();
    }

    /**
     * Creates and returns a new instance of service.
     */
    @Override
    public Object get() {
        // Returns a new instance on each call; AppComponentImpl wraps this provider in a
        // DoubleCheck.
        return new DefaultService();
    }
}
