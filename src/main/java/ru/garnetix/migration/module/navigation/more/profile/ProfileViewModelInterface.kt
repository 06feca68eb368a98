/*
 * Profile-screen actions, each forwarded by the view model to ProfileView, plus the upload
 * callbacks inherited from FilesLoadingListener.
 */
package ru.garnetix.migration.module.navigation.more.profile

import ru.garnetix.migration.data.network.files.FilesLoadingListener

interface ProfileViewModelInterface : FilesLoadingListener {
    fun changePassword()

    fun onPolicyClicked()

    fun onStartOfWeekClicked()

    fun onLogoClicked()

    fun onDeleteAccountClicked()

    fun onProfileClicked()
}
