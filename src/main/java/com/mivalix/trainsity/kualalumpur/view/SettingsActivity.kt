/*
 * Shows SettingsFragment as the whole content of the screen.
 */
package com.mivalix.trainsity.kualalumpur.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.model.SettingsFragment

/**
 * Hosts the settings.
 */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the existing fragment. Adding one only on a
        // first start avoids a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, SettingsFragment())
                .commit()
        }
    }
}
