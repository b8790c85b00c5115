/*
 * Builds the help screen view. It fills in the installed app's version name and sets a button that
 * opens the manual in HelpManualActivity.
 */
package com.garnevik.backcountrynavigator.xe.ui.help

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.garnevik.backcountrynavigator.xe.R

class BCHelpActivityFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_bchelp,
            container,
            false
        )
        try {
            // The version is read from this app's own package info. Any exception is ignored, so
            // the version label then keeps whatever text the layout gives it.
            val pInfo = requireActivity().applicationContext.packageManager.getPackageInfo(
                requireActivity().packageName,
                0
            )
            view.findViewById<TextView>(R.id.tv_app_version_value)!!.text = pInfo.versionName
        } catch (e: java.lang.Exception) {
        }
        view.findViewById<View>(R.id.buttonOpenManual).setOnClickListener {
            startActivity(Intent(requireActivity(), HelpManualActivity::class.java))
        }
        return view
    }
}
