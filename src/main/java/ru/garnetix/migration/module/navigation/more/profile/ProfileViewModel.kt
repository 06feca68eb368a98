/*
 * Keeps the profile screen's state as LiveData read from Preferences and forwards each click to
 * the matching ProfileView action. providerUser starts from the cached user, and
 * providerStartOfWeek from a label chosen by the stored start-day number. init() re-reads both
 * later. After an avatar upload, onFilesLoaded saves the first image as the icon and, on success,
 * updates the LiveData and the cached user.
 */
package ru.garnetix.migration.module.navigation.more.profile

import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.migration.common.core.BaseViewModel
import ru.garnetix.migration.entity.ServerImage
import ru.garnetix.migration.entity.User
import ru.garnetix.migration.entity.retrofit.request.SaveUserRequest
import ru.garnetix.migration.entity.retrofit.response.UserResponse
import ru.garnetix.preferences.Preferences

class ProfileViewModel :
    BaseViewModel<ProfileView>(),
    ProfileViewModelInterface {

    val providerUser: MutableLiveData<User> = MutableLiveData(Preferences.getInstance().user)
    val providerStartOfWeek: MutableLiveData<String>

    init {
        val startNum = Preferences.getInstance().currentStartDayOfWeek
        // 1 maps to the Monday label, 2 to Sunday, and any other value, e.g. 0, to the
        // region-default label; init() repeats this mapping.
        val startDayOfWeekResId = when (startNum) {
            1 -> R.string.start_day_of_week_monday
            2 -> R.string.start_day_of_week_sunday
            else -> R.string.start_day_of_week_region
        }

        providerStartOfWeek = MutableLiveData(Garnetix.getStr(startDayOfWeekResId))
    }

    override fun init() {
        val user = Preferences.getInstance().user
        // postValue lets init() run off the main thread, and observers receive the value on a
        // later main-thread pass.
        providerUser.postValue(user)

        //Установлено ли значение дня недели
        val startNum = Preferences.getInstance().currentStartDayOfWeek
        val startDayOfWeekResId = when (startNum) {
            1 -> R.string.start_day_of_week_monday
            2 -> R.string.start_day_of_week_sunday
            else -> R.string.start_day_of_week_region
        }
        providerStartOfWeek.postValue(Garnetix.getStr(startDayOfWeekResId))
    }

    override fun changePassword() {
        view.showPasswordDialog()
    }

    override fun onPolicyClicked() {
        view.openPolicy()
    }

    override fun onStartOfWeekClicked() {
        view.openWeekStartSettings()
    }

    override fun onLogoClicked() {
        view.showLogo()
    }

    override fun onDeleteAccountClicked() {
        view.showDeleteDialog()
    }

    override fun onProfileClicked() {
        view.showUserDialog()
    }

    override fun onFilesLoaded(images: ArrayList<ServerImage>) {
        // An empty list sends no request, and with several images only the first id becomes the
        // icon.
        if (images.isNotEmpty()) {
            val single = repository.apiUserSave(
                SaveUserRequest.createIconChange(images[0].id.toString())
            )

            executeQuery(
                single,
                Consumer { result: UserResponse ->
                    if (result.isError) {
                        Garnetix.showToast(result.error.message)
                        return@Consumer
                    }
                    providerUser.postValue(result.data)
                    Preferences.getInstance().setUserResponse(result)
                },
                Consumer { throwable: Throwable ->
                    onError(throwable)
                }
            )
        }
    }
}
