/*
 * Typed access to the private "garnetix" shared preferences. getInstance returns a new object each
 * time, but every instance reads the same stored values. Writes use apply, so reads see them at
 * once.
 */
package ru.garnetix.preferences

import android.content.Context
import com.google.gson.Gson
import java.util.Locale
import ru.garnetix.Garnetix
import ru.garnetix.migration.entity.User
import ru.garnetix.migration.entity.retrofit.response.UserResponse

class Preferences {

    private val prefs get() = Garnetix.instance.getSharedPreferences("garnetix", Context.MODE_PRIVATE)

    /**
     * Stored as Gson JSON; writing null removes the key.
     */
    var user: User?
        get() = prefs.getString("user", null)?.let { Gson().fromJson(it, User::class.java) }
        set(value) = prefs.edit().putString("user", value?.let(Gson()::toJson)).apply()

    /**
     * 0 when unset, which ChangeStartOfWeekDialog uses for regional.
     */
    var currentStartDayOfWeek: Int
        get() = prefs.getInt("startDayOfWeek", 0)
        set(value) = prefs.edit().putInt("startDayOfWeek", value).apply()

    val appLang: String
        get() = prefs.getString("appLang", null) ?: Locale.getDefault().language

    fun setUserResponse(response: UserResponse) {
        user = response.data
    }

    companion object {
        fun getInstance() = Preferences()
    }
}
