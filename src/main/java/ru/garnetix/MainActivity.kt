/*
 * Launch activity whose whole content is the profile fragment, hosted through BaseActivity.
 */
package ru.garnetix

import android.os.Bundle
import ru.garnetix.migration.common.core.BaseActivity
import ru.garnetix.migration.module.navigation.more.profile.ProfileFragment

class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, ProfileFragment.newInstance()).commit()
        }
    }
}
