package com.garnevik.backcountrynavigator.xe.ui.help

import android.os.Bundle

import com.garnevik.backcountrynavigator.xe.R
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity

/**
 * The help desk, opened from the manual with the manual's extras.
 */
class HelpDeskActivity : BCBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_desk)
        configToolbar()
        makeStatusBarNotTransparent()
    }

    override fun configToolbar() {
        super.configToolbar()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.help_desk_title)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
