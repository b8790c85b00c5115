/*
 * Hosts the help screen and sets up its toolbar with a title and a back arrow. onCreate installs
 * the toolbar as the action bar before configToolbar runs, because configToolbar does nothing
 * while supportActionBar is null.
 */
package com.garnevik.backcountrynavigator.xe.ui.help

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.garnevik.backcountrynavigator.xe.R
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity

class BCHelpActivity : BCBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bchelp)
        setSupportActionBar(findViewById(R.id.toolbar))
        configToolbar()
        makeStatusBarNotTransparent()
    }

    override fun configToolbar() {
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setTitle(R.string.help_title)
            // The toolbar's navigation icon behaves the same as the system back action.
            findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@BCHelpActivity.onBackPressed()
                }
            })

        }
    }
}
