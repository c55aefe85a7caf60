package com.gallevia.smsbackup

import android.app.Application
import app.di.AppComponent
import app.di.AppComponentImpl
import platform.PlatformApp
import timber.log.Timber

/**
 * Builds the app's dependency graph once, when the process starts.
 */
class SmsBackupApplication : Application() {
    lateinit var appComponent: AppComponent

    override fun onCreate() {
        super.onCreate()
        // Logger writes through Timber; one tree per process.
        if (Timber.treeCount == 0) {
            Timber.plant(Timber.DebugTree())
        }
        // The remote config that the graph holds is looked up through the platform app.
        PlatformApp.initializeApp(this)
        appComponent = AppComponentImpl(this)
    }
}
