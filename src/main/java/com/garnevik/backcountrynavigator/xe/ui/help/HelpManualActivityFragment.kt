/*
 * Shows the online help manual inside a WebView and sets the host activity's title to include the
 * app version. onCreateView only inflates the layout and sets the title. onViewCreated then sets
 * up the WebView and two buttons: one opens the same help URL in an outside browser, the other
 * opens the privacy policy URL.
 */
package com.garnevik.backcountrynavigator.xe.ui.help

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button

import androidx.fragment.app.Fragment

import com.garnevik.backcountrynavigator.xe.R
import com.garnevik.backcountrynavigator.xe.share.BCConstant

class HelpManualActivityFragment : Fragment() {

    /**
     * The WebView and the open-in-browser button both load this one address.
     */
    val helpUrl = "https://manuals.example/help/navigator/"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(
            R.layout.fragment_help_manual,
            container,
            false
        )
        try {
            // Every step is null-safe on activity, so a detached fragment skips the lookup;
            // exceptions thrown by getPackageInfo are ignored.
            val packageInfo =
                activity?.packageName?.let { activity?.applicationContext?.packageManager?.getPackageInfo(
                    it,
                    0
                ) }
            activity?.title = "BCNav XE v " + packageInfo?.versionName

        } catch (e: java.lang.Exception) {
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView is valid here because onViewCreated runs after onCreateView has returned the
        // view.
        val myWebView: WebView =  requireView().findViewById<WebView>(R.id.webview)
        var settings: WebSettings = myWebView.getSettings()
        settings.javaScriptEnabled = true

        // Keep page navigation inside the WebView
        myWebView.setWebViewClient(WebViewClient())

        myWebView.loadUrl(helpUrl)

        requireView().findViewById<Button>(R.id.buttonOpenBrowser).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl))
                // The intent starts only if some app can handle the link; otherwise the click does
                // nothing.
                if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                    startActivity(intent)
                }
            }
        })

        requireView().findViewById<Button>(R.id.buttonOpenPrivacyPolicy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Same resolve-then-start pattern as the browser button, pointed at the privacy
                // policy address defined in BCConstant.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(BCConstant.PRIVACY_POLICY_URL))
                if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                    startActivity(intent)
                }
            }
        })
    }
}
