/*
 * Sets up the launcher screen with a toolbar, a pager of SvgFragment pages and an options menu.
 * The menu starts either the route planner or the settings screen.
 */
package com.mivalix.trainsity.kualalumpur.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.model.SvgFragment
import com.mivalix.trainsity.kualalumpur.R

/**
 * The launcher: the network map, one SvgFragment page per catalog item, and a menu to the route
 * planner and the settings.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.mainToolbar))
        // The state pager adapter can destroy pages and rebuild them from saved state.
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the page on screen. SvgFragment
        // supplies the page count.
        findViewById<ViewPager>(R.id.mapPager).adapter = object : FragmentStatePagerAdapter(
            supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int = SvgFragment.itemCount

            // Each page is built from its position alone, which lets the pager rebuild it at any
            // time.
            override fun getItem(position: Int): Fragment = SvgFragment.newInstance(position)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Passes null for both stations, so no end of the route is preset.
            R.id.menuRoutePlanner -> startActivity(RouteActivity.createIntent(this, null, null))
            R.id.menuSettings -> startActivity(Intent(this, SettingsActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        // Handled items return true, and any other item falls back to the superclass result.
        return true
    }
}
