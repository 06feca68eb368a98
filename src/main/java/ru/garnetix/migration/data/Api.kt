/*
 * Retrofit API for user saves, deactivation and file upload. RepositoryImpl is a singleton that
 * passes calls straight to the generated interface, and each Single sends its request when
 * subscribed.
 */
package ru.garnetix.migration.data

import io.reactivex.Single
import okhttp3.*
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.*
import ru.garnetix.migration.entity.ServerImage
import ru.garnetix.migration.entity.retrofit.request.SaveUserRequest
import ru.garnetix.migration.entity.retrofit.response.UserResponse

interface Api {
    @POST("user/save")
    fun userSave(@Body request: SaveUserRequest): Single<UserResponse>

    @POST("user/deactivation")
    fun deactivation(): Single<ResponseBody>

    /**
     * The caller supplies the full URL (for example Api.file), which replaces the base URL.
     */
    @POST
    fun upload(@Url url: String, @Body file: RequestBody): Single<ArrayList<ServerImage>>

    companion object {
        // Retrofit needs this to end with "/". The repository reads it once when built, so a later
        // change reaches only file, which is recomputed on each read.
        var main = "http://localhost:8080/"

        val file get() = main + "file/upload"
    }
}

class RepositoryImpl private constructor() {

    private val api = Retrofit.Builder()
        .baseUrl(Api.main)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(Api::class.java)

    fun apiUserSave(request: SaveUserRequest) = api.userSave(request)

    fun apiDeactivation() = api.deactivation()

    fun apiUpload(url: String, file: RequestBody) = api.upload(url, file)

    companion object {
        // Built on first use of the companion, which fixes the base URL at that moment.
        private val instance = RepositoryImpl()

        fun getInstance() = instance
    }
}
