/*
 * Jumps the country list to the adapter's position for the touched letter's first character; -1
 * means no entry, so the list stays put.
 */
package app.im.ui.activity

import app.im.ui.view.SideBar

import android.widget.ListView

internal class CountrySideBarListener(private val activity: SelectCountryActivity) :
    SideBar.OnTouchingLetterChangedListener {

    override fun onTouchingLetterChanged(s: String) {
        val position = activity.adapter!!.getPositionForSection(s[0])
        if (position != -1) {
            activity.findViewById<ListView>(app.im.R.id.countryList)!!.setSelection(position)
        }
    }
}
