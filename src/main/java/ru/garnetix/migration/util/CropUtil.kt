/*
 * Starts uCrop on a picked image, writing to crop.jpg in the cache directory, and does nothing for
 * a null uri. The gallery read permission depends on API level: 33 and above use
 * READ_MEDIA_IMAGES.
 */
package ru.garnetix.migration.util

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.os.Build
import com.yalantis.ucrop.UCrop
import java.io.File

object CropUtil {
    fun startCrop(uri: Uri?, activity: Activity) {
        uri ?: return
        UCrop.of(uri, Uri.fromFile(File(activity.cacheDir, "crop.jpg"))).start(activity)
    }
}

object PhotoPickerAvailabilityChecker {
    val photoReadPermission =
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
}
