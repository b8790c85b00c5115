/*
 * Shows the bookmark screen. It inflates its layout and installs the layout's toolbar as the
 * action bar, with an up arrow and the bookmark title. It also makes the status bar opaque.
 */
package com.garnevik.backcountrynavigator.xe.ui.bookmark

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.garnevik.backcountrynavigator.xe.R
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity

open class BCBookmarkActivity : BCBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bcbookmark)

        // Set BC styled toolbar
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Must follow setSupportActionBar; before that supportActionBar is null and configToolbar
        // changes nothing.
        configToolbar()

        makeStatusBarNotTransparent()
    }

    override fun configToolbar() {
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setTitle(R.string.bookmar_title)

            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            // The toolbar's up arrow acts exactly like the back button.
            toolbar.setNavigationOnClickListener {
                onBackPressed()
            }
        }
    }
}
