/*
 * Gives subclasses the layout's toolbar as their action bar with an Up arrow, a way to set its
 * title, and Up handling routed through the back dispatcher.
 */
package com.gallevia.smsbackup.abs.activities;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.gallevia.smsbackup.R;

/**
 * A screen with the layout's toolbar as its action bar and an Up arrow that acts as back.
 */
public abstract class ToolbarActivity extends BaseActivity {
    public void setupToolbar() {
        // Call after setContentView, with a layout that contains R.id.toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setToolbarTitle(@StringRes int title) {
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, as before setupToolbar has run, the title is silently dropped.
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Going through the dispatcher lets registered back callbacks intercept Up exactly as
            // they would intercept Back.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
