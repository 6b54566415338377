/*
 * Makes the application context reachable from a static field once the application has started.
 */
package com.mivalix.trainsity.kualalumpur.common

import android.app.Application
import android.content.Context

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context

        fun getAppContext(): Context = context
    }
}
