/*
 * Stateless helpers: a color-coded circle background, name initials, opening a link in a Custom
 * Tab, and runtime permission checks.
 */
package ru.garnetix.util

import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import ru.garnetix.Garnetix

object ColorUtils {
    fun createFixedBackground(id: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        // The hue steps 47 degrees per id: id 7 gives 329, id 8 gives 16 (376 mod 360). floorMod
        // keeps negative ids within 0..359.
        setColor(Color.HSVToColor(floatArrayOf(Math.floorMod(id * 47, 360).toFloat(), 0.6f, 0.7f)))
    }
}

object FormatUtils {
    fun getShortName(name: String, length: Int) =
        name.split(" ").filter { it.isNotEmpty() }.take(length).joinToString("") { it.take(1) }.uppercase()
}

object GoogleTabsUtils {
    fun openGoogleTabs(activity: Activity, url: String) =
        CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url))
}

object PermissionUtils {
    fun isPermissionGranted(permissions: Array<String>, results: IntArray, permission: String) =
        results.getOrNull(permissions.indexOf(permission)) == PERMISSION_GRANTED

    fun isGranted(activity: Activity, permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PERMISSION_GRANTED

    fun requestPermission(activity: Activity, requestCode: Int, permission: String, rationale: String) {
        // The rationale is only a toast; the request is made either way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) Garnetix.showToast(rationale)
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }
}
