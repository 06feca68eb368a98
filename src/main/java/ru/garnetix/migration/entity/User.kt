/*
 * User as kept in preferences and returned by saves; icon and its link may be null.
 */
package ru.garnetix.migration.entity

data class User(val id: Int, val name: String, val icon: Icon?) {
    data class Icon(val id: Int, val link: String?)
}
