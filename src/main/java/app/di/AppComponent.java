package app.di;

import app.preferences.AppPreferences;

/**
 * The app-level dependency graph, built once by the Application.
 */
public interface AppComponent {
    AppPreferences appPreferences();

    ActivitySubcomponent.Factory activitySubcomponentFactory();
}
