/*
 * Creates a fresh BackupExporter from four providers each time get() is called. The constructor
 * only stores the providers. Each one is asked for its value inside get() and passed in the
 * constructor's argument order. Whether the exporter shares its application, settings context,
 * preferences and file storage with other objects therefore depends on those providers.
 */
package app.backup;

import android.app.Application;

import app.preferences.AppPreferences;

import javax.inject.Provider;

import settings.SettingsContext;

import sms.FileStorage;

/**
 * Builds a BackupExporter on each get().
 */
public final class BackupExporterFactory implements Provider<BackupExporter> {
    public final Provider<Application> application;
    public final Provider<SettingsContext> settingsContext;
    public final Provider<AppPreferences> appPreferences;
    public final Provider<FileStorage> fileStorage;

    public BackupExporterFactory(Provider<Application> application, Provider<SettingsContext> settingsContext,
            Provider<AppPreferences> appPreferences, Provider<FileStorage> fileStorage) {
        this.application = application;
        this.settingsContext = settingsContext;
        this.appPreferences = appPreferences;
        this.fileStorage = fileStorage;
    }

    @Override
    public BackupExporter get() {
        return new BackupExporter(application.get(), settingsContext.get(), appPreferences.get(), fileStorage.get());
    }
}
