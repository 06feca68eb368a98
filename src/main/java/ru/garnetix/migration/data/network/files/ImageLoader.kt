/*
 * Uploads one local image file to a given URL through the view model's repository and executeQuery
 * scheduling. The server's list of stored images goes to the listener, and any failure goes to the
 * view model's onError toast.
 */
package ru.garnetix.migration.data.network.files

import io.reactivex.functions.Consumer
import java.io.File
import okhttp3.*
import ru.garnetix.migration.common.core.BaseViewModel
import ru.garnetix.migration.entity.ServerImage

class ImageLoader(
    private val path: String,
    private val listener: FilesLoadingListener,
    private val viewModel: BaseViewModel<*>
) {
    fun upload(url: String) = viewModel.executeQuery(
        viewModel.repository.apiUpload(url, RequestBody.create(MediaType.parse("image/*"), File(path))),
        Consumer(listener::onFilesLoaded),
        Consumer(viewModel::onError)
    )
}

interface FilesLoadingListener {
    fun onFilesLoaded(images: ArrayList<ServerImage>)
}
