/*
 * Creates a new SmsJsonWriter on each get() from file storage and the application. Both are
 * fetched from their providers only at that moment, not when the factory is built.
 */
package app.backup;

import android.app.Application;

import javax.inject.Provider;

import sms.FileStorage;

/**
 * Builds an SmsJsonWriter on each get().
 */
public final class SmsJsonWriterFactory implements Provider<SmsJsonWriter> {
    public final Provider<FileStorage> fileStorage;
    public final Provider<Application> application;

    public SmsJsonWriterFactory(Provider<FileStorage> fileStorage, Provider<Application> application) {
        this.fileStorage = fileStorage;
        this.application = application;
    }

    @Override
    public SmsJsonWriter get() {
        return new SmsJsonWriter(fileStorage.get(), application.get());
    }
}
