package com.garnevik.backcountrynavigator.xe.ui.help

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText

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
        findViewById<View>(R.id.help_desk_send).setOnClickListener { send() }
    }

    /**
     * Hands the typed message, with the extras this screen was opened with, to the e-mail app,
     * addressed to the help desk. An empty message is refused with an error on the field; with no
     * e-mail app the tap does nothing.
     */
    private fun send() {
        val input = findViewById<EditText>(R.id.help_desk_input)
        val message = input.text.toString().trim()
        if (message.isEmpty()) {
            input.error = getString(R.string.help_desk_empty)
            return
        }
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.help_desk_email)))
        intent.extras?.let { mail.putExtras(it) }
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.help_desk_title))
        mail.putExtra(Intent.EXTRA_TEXT, message)
        if (mail.resolveActivity(packageManager) != null) startActivity(mail)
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
