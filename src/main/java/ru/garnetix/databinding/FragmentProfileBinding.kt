/*
 * Hand-built binding for the profile layout. Assigning viewModel subscribes the avatar and
 * start-of-week views to the model's live data and routes six views' clicks to its handlers, with
 * every view looked up under root.
 */
package ru.garnetix.databinding

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import ru.garnetix.R
import ru.garnetix.migration.module.navigation.more.profile.*

/** Written by hand: what data binding would generate from fragment_profile. */
class FragmentProfileBinding(val root: View) {

    var lifecycleOwner: LifecycleOwner? = null

    var viewModel: ProfileViewModel? = null
        set(value) {
            // A null model returns early and leaves earlier observers and listeners attached.
            // lifecycleOwner must be set before a non-null model, or the !! below throws.
            field = value ?: return
            value.providerUser.observe(lifecycleOwner!!) { ProfileFragment.bind(root.findViewById(R.id.avatar), it) }
            value.providerStartOfWeek.observe(lifecycleOwner!!) { root.findViewById<TextView>(R.id.start_of_week)!!.text = it }
            mapOf(
                R.id.avatar to value::onLogoClicked,
                R.id.profile to value::onProfileClicked,
                R.id.password to value::changePassword,
                R.id.start_of_week to value::onStartOfWeekClicked,
                R.id.policy to value::onPolicyClicked,
                R.id.delete to value::onDeleteAccountClicked
            ).forEach { (id, onClick) -> root.findViewById<View>(id)!!.setOnClickListener { onClick() } }
        }
}
