package ru.garnetix.migration.module.navigation.more.profile.password

import android.os.Bundle
import android.view.*
import ru.garnetix.migration.common.core.BaseDialog
import ru.garnetix.migration.entity.retrofit.request.SaveUserRequest

/**
 * Password dialog that starts empty and sends the entered text as a password-only save. It stores
 * nothing locally and closes once the server accepts.
 */
class PasswordBottomDialog : BaseDialog() {
    companion object {
        fun newInstance() = PasswordBottomDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        userInput(null) { SaveUserRequest(password = it) }
}
