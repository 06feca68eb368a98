package ru.garnetix.migration.entity.retrofit.response

import ru.garnetix.migration.entity.User

/**
 * Reply to a save: error matters when isError is true, data otherwise.
 */
class UserResponse(val isError: Boolean, val error: Error, val data: User) {
    class Error(val message: String)
}
