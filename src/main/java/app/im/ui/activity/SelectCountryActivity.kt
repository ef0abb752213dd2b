package app.im.ui.activity

import ak.application.AKApplication
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import app.im.IdRes2
import app.im.LayoutRes
import app.im.StringRes
import app.im.ui.view.SideBar

/**
 * Picks a country for a phone number: the list sorted by name with a letter index; the result
 * carries "countryNumber" (the calling code's digits) and "countryName".
 */
class SelectCountryActivity : SwipeBackActivity() {

    /** The countries as shown. */
    var adapter: CountryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_select_country)
        val back = findViewById<TextView>(IdRes2.tv_title_back)
        back.text = getString(StringRes.select_country)
        back.setOnClickListener { finish() }
        val list = findViewById<ListView>(IdRes2.countryList)
        adapter = CountryAdapter(AKApplication.getCountriesList().map { it.first to it.second }.sortedBy { it.first })
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            val country = adapter!!.getItem(position)
            setResult(Activity.RESULT_OK, Intent().putExtra("countryNumber", country.second)
                .putExtra("countryName", country.first))
            finish()
        }
        findViewById<SideBar>(IdRes2.sideBar).setOnTouchingLetterChangedListener(CountrySideBarListener(this))
    }

    /** Rows of (name, code); a row that starts a new first letter shows that letter above it. */
    class CountryAdapter(private val countries: List<Pair<String, String>>) : BaseAdapter() {

        override fun getCount(): Int = countries.size

        override fun getItem(position: Int): Pair<String, String> = countries[position]

        override fun getItemId(position: Int): Long = position.toLong()

        /** The first row whose name starts with letter; -1 when none does. */
        fun getPositionForSection(letter: Char): Int =
            countries.indexOfFirst { it.first.first().uppercaseChar() == letter.uppercaseChar() }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: View.inflate(parent.context, LayoutRes.item_country, null)
            val (name, code) = countries[position]
            val letter = view.findViewById<TextView>(IdRes2.country_letter)
            letter.text = name.first().uppercaseChar().toString()
            letter.visibility = if (getPositionForSection(name.first()) == position) View.VISIBLE else View.GONE
            view.findViewById<TextView>(IdRes2.country_name).text = name
            view.findViewById<TextView>(IdRes2.country_code).text = "+$code"
            return view
        }
    }
}
