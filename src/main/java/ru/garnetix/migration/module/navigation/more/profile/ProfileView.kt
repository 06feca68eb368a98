package ru.garnetix.migration.module.navigation.more.profile

/**
 * Actions a profile view model can ask its screen to perform: dialogs, pages and the logo.
 */
interface ProfileView {
    fun showPasswordDialog()

    fun openPolicy()

    fun openWeekStartSettings()

    fun showLogo()

    fun showDeleteDialog()

    fun showUserDialog()
}
