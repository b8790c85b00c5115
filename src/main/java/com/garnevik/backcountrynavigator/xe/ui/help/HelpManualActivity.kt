/*
 * Hosts the manual fragment, whose WebView shows the help pages, and adds a help-desk button and
 * toolbar back navigation. The back key first steps back through the WebView's page history and
 * closes the activity only when no earlier page is left. The help-desk button passes this
 * activity's launch extras on to HelpDeskActivity.
 */
package com.garnevik.backcountrynavigator.xe.ui.help

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView

import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity

import com.garnevik.backcountrynavigator.xe.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

class HelpManualActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_manual)
        setSupportActionBar(findViewById(R.id.toolbar))
        configToolbar()

        val fabHelpDesk: FloatingActionButton = findViewById<FloatingActionButton>(R.id.fab_helpdesk)
        fabHelpDesk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                val intentContact = Intent(this@HelpManualActivity, HelpDeskActivity::class.java)
                // Extras are copied only when the launching intent carried any, so
                // HelpDeskActivity receives the same values this screen was started with.
                intent.extras?.let {
                    intentContact.putExtras(it)
                }
                startActivity(intentContact)
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The cast requires that R.id.fragment holds a HelpManualActivityFragment; this lookup
        // runs on every key press, not only on back.
        val helpManualActivityFragment = supportFragmentManager.findFragmentById(R.id.fragment) as HelpManualActivityFragment

        // For example, after following two links in the manual, the first two back presses go back
        // a page each and the third closes the activity. Other keys and key-up events go to the
        // default handling.
        if ((event.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {

            if (helpManualActivityFragment.requireView().findViewById<WebView>(R.id.webview).canGoBack()) {
                helpManualActivityFragment.requireView().findViewById<WebView>(R.id.webview).goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Unlike BCHelpActivity, this sets no title here, because the fragment sets the activity title
     * itself.
     */
    fun configToolbar() {
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@HelpManualActivity.onBackPressed()
                }
            })

        }
    }
}
