// Stand-in for the app's server (MockWebServer): one user, its saves and deactivation, and files.
package ru.garnetix.stub

import com.google.gson.Gson
import okhttp3.mockwebserver.*
import okio.*
import ru.garnetix.migration.data.Api
import ru.garnetix.migration.entity.User
import ru.garnetix.migration.entity.retrofit.request.SaveUserRequest

object StubServer : Dispatcher() {
    lateinit var user: User
    var password = ""
    var deactivated = false
    val files = mutableMapOf<String, ByteString>()
    private val url = MockWebServer().also { it.setDispatcher(this) }.url("/").toString()

    fun reset(user: User) {
        this.user = user
        password = ""
        deactivated = false
        files.clear()
        Api.main = url
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val body = request.body.readByteString()
        return when (request.path) {
            "/user/save" -> save(Gson().fromJson(body.utf8(), SaveUserRequest::class.java))
            "/user/deactivation" -> if (deactivated) MockResponse().setResponseCode(409) else json(mapOf("isError" to false)).also { deactivated = true }
            "/file/upload" -> {
                val id = "${files.size + 1}"
                files[id] = body
                json(listOf(mapOf("id" to id, "link" to url + "files/" + id)))
            }
            else -> files[request.path.removePrefix("/files/")]?.let { MockResponse().setBody(Buffer().write(it)) }
                ?: MockResponse().setResponseCode(404)
        }
    }

    private fun save(request: SaveUserRequest): MockResponse {
        val error = when {
            request.name?.isBlank() == true -> "Enter a name"
            request.password?.isBlank() == true -> "Enter a password"
            else -> null
        }
        if (error != null) return json(mapOf("isError" to true, "error" to mapOf("message" to error)))
        password = request.password ?: password
        val icon = request.icon?.let { User.Icon(it.toInt(), url + "files/" + it) }
        user = user.copy(name = request.name ?: user.name, icon = icon ?: user.icon)
        return json(mapOf("isError" to false, "data" to user))
    }

    private fun json(body: Any) = MockResponse().setBody(Gson().toJson(body))
}
