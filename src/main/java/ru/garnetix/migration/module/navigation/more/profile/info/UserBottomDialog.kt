/*
 * Name-editing dialog prefilled with the stored name that sends the entered text as a name-only
 * save. On success it stores the returned user and then posts USER_SAVE on the activity's fragment
 * manager.
 */
package ru.garnetix.migration.module.navigation.more.profile.info

import android.os.Bundle
import android.view.*
import ru.garnetix.migration.common.core.BaseDialog
import ru.garnetix.migration.entity.retrofit.request.SaveUserRequest
import ru.garnetix.preferences.Preferences

class UserBottomDialog : BaseDialog() {
    companion object {
        fun newInstance() = UserBottomDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        userInput(Preferences.getInstance().user?.name, {
            Preferences.getInstance().setUserResponse(it)
            requireActivity().supportFragmentManager.setFragmentResult("USER_SAVE", Bundle())
        }) { SaveUserRequest(name = it) }
}
