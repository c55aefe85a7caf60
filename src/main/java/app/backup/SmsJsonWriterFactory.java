package app.backup;

import android.app.Application;

import inject.ValueProvider;

import sms.FileStorage;

/**
 * Builds an SmsJsonWriter on each get().
 */
public final class SmsJsonWriterFactory implements ValueProvider<SmsJsonWriter> {
    public final ValueProvider<FileStorage> fileStorage;
    public final ValueProvider<Application> application;

    public SmsJsonWriterFactory(ValueProvider<FileStorage> fileStorage, ValueProvider<Application> application) {
        this.fileStorage = fileStorage;
        this.application = application;
    }

    @Override
    public SmsJsonWriter get() {
        return new SmsJsonWriter(fileStorage.get(), application.get());
    }
}
