/*
 * Full-screen list of three start-of-week choices. A tap stores the chosen code, posts an empty
 * USER_SAVE result on the parent fragment manager and pops its back stack.
 */
package ru.garnetix.dialog

import android.os.Bundle
import android.view.*
import android.widget.*
import androidx.fragment.app.Fragment
import ru.garnetix.R
import ru.garnetix.preferences.Preferences

class ChangeStartOfWeekDialog : Fragment() {
    companion object {
        fun newInstance() = ChangeStartOfWeekDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ListView(inflater.context).apply {
            id = android.R.id.list
            val days = listOf(R.string.start_day_of_week_monday, R.string.start_day_of_week_sunday, R.string.start_day_of_week_region)
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, days.map { getString(it) })
            setOnItemClickListener { _, _, position, _ ->
                Preferences.getInstance().currentStartDayOfWeek = (position + 1) % 3
                parentFragmentManager.setFragmentResult("USER_SAVE", Bundle())
                parentFragmentManager.popBackStack()
            }
        }
}
