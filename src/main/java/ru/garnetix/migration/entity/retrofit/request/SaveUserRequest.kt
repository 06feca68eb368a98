package ru.garnetix.migration.entity.retrofit.request

/**
 * Partial user update: Gson leaves out null fields by default, so only the fields set are sent.
 */
class SaveUserRequest(val name: String? = null, val password: String? = null, val icon: String? = null) {
    companion object {
        fun createIconChange(id: String) = SaveUserRequest(icon = id)
    }
}
