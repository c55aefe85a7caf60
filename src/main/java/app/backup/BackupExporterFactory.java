package app.backup;

import android.app.Application;

import app.preferences.AppPreferences;

import inject.ValueProvider;

import settings.SettingsContext;

import sms.FileStorage;

/**
 * Builds a BackupExporter on each get().
 */
public final class BackupExporterFactory implements ValueProvider<BackupExporter> {
    public final ValueProvider<Application> application;
    public final ValueProvider<SettingsContext> settingsContext;
    public final ValueProvider<AppPreferences> appPreferences;
    public final ValueProvider<FileStorage> fileStorage;

    public BackupExporterFactory(ValueProvider<Application> application, ValueProvider<SettingsContext> settingsContext,
            ValueProvider<AppPreferences> appPreferences, ValueProvider<FileStorage> fileStorage) {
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
