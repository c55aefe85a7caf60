package com.gallevia.smsbackup.abs.activities;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.di.ActivitySubcomponent;

import com.gallevia.smsbackup.SmsBackupApplication;

import viewmodel.DefaultFactoryLazy;

/**
 * Base of the app's screens: holds the activity's part of the dependency graph, which also makes
 * the screen's view models.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private ActivitySubcomponent activityComponent;

    /**
     * Built on first use, which may come before onCreate (injection runs before it).
     */
    public ActivitySubcomponent getActivityComponent() {
        if (activityComponent == null) {
            activityComponent = ((SmsBackupApplication) getApplication()).getAppComponent()
                    .activitySubcomponentFactory().create(this);
        }
        return activityComponent;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return new DefaultFactoryLazy(this).invoke();
    }
}
