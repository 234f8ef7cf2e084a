/*
 * Inflates the help layout and wires its privacy policy button to a SwitchClickListener, which
 * carries out the click. The fragment keeps no state of its own.
 */
package com.pellania.blurimage.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.actions.BaseMainFragment
import app.listeners.SwitchClickListener
import com.pellania.blurimage.R

/**
 * The help screen: a short help text and a button that opens the privacy policy
 * (SwitchClickListener code 6).
 */
class HelpFragment : BaseMainFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! makes a layout without but_privacy_policy fail at once with a
        // NullPointerException.
        view.findViewById<View>(R.id.but_privacy_policy)!!.setOnClickListener(SwitchClickListener(this, 6))
    }
}
