/*
 * Activity-result contract that opens the system picker on external images. It yields the chosen
 * Uri, or null when the result is not OK or no data comes back.
 */
package ru.garnetix.migration.common.photo

import android.app.Activity
import android.content.*
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract

class PickSinglePhotoContract : ActivityResultContract<Void?, Uri?>() {

    override fun createIntent(context: Context, input: Void?) =
        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

    override fun parseResult(resultCode: Int, intent: Intent?) =
        intent?.data?.takeIf { resultCode == Activity.RESULT_OK }
}
