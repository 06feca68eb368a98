/*
 * Robolectric tests of the profile screen. Each test resets StubServer to user 7, Ivan Petrov, and
 * copies that user into preferences. IO work runs on the trampoline, so requests finish on the
 * calling thread, while main-thread deliveries wait until idle() runs the paused looper. Tests tap
 * views by id and check text, toasts, intents, preferences and the stub's records.
 */
package ru.garnetix

import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity.RESULT_OK
import android.app.AlertDialog.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.*
import android.widget.*
import com.yalantis.ucrop.UCrop
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.*
import java.io.File
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import ru.garnetix.migration.data.Api
import ru.garnetix.migration.entity.User
import ru.garnetix.migration.module.navigation.more.profile.*
import ru.garnetix.preferences.Preferences
import ru.garnetix.stub.StubServer

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Lazy, so a test can change preferences before the profile first appears.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() } }
    private val prefs = Preferences.getInstance()
    private val dialog get() = ShadowDialog.getLatestDialog()
    private val toast get() = ShadowToast.getTextOfLatestToast()
    private val iconShown get() = view(R.id.ivAddIcon).isShown && !view(R.id.short_name).isShown

    @Before
    fun saveUser() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        StubServer.reset(User(7, "Ivan Petrov", User.Icon(0, null)))
        prefs.user = StubServer.user
    }

    private fun idle() = shadowOf(getMainLooper()).idle()

    private fun view(id: Int) = activity.findViewById<View>(id)!!

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    private fun click(view: View) = view.performClick().also { idle() }

    /**
     * Returns whether the dialog stayed open, which means the save was rejected.
     */
    private fun saveKeepsDialog(text: String) = dialog.run {
        findViewById<EditText>(R.id.input)!!.setText(text)
        click(findViewById(R.id.save)!!)
        isShowing
    }

    @Test
    fun profileShowsTitleInitialsAndWeekStart() {
        // Set before activity is first read, so the profile starts with Monday stored.
        prefs.currentStartDayOfWeek = 1
        val shown = listOf("${activity.title}", text(R.id.short_name), text(R.id.start_of_week))
        println(shown)
        assertEquals(listOf("Profile settings", "IP", "Monday"), shown)
        assertTrue(view(R.id.short_name).background != null && !iconShown)
    }

    @Test
    fun passwordIsSavedUnlessEmpty() {
        click(view(R.id.password))
        assertTrue(saveKeepsDialog("") && toast == "Enter a password")
        assertFalse(saveKeepsDialog("secret"))
        assertEquals("secret", StubServer.password)
    }

    @Test
    fun policyOpensInCustomTab() {
        click(view(R.id.policy))
        val intent = shadowOf(activity).nextStartedActivity
        val link = Api.main + prefs.appLang + "/link/privacypolicy"
        assertEquals(listOf(Intent.ACTION_VIEW, link), listOf(intent.action, intent.dataString))
    }

    @Test
    fun startOfWeekChoiceShowsOnProfile() {
        listOf("Sunday", "Regional default").forEachIndexed { index, label ->
            click(view(R.id.start_of_week))
            // Position index + 1 picks Sunday (stored as 2), then regional (stored as 0).
            shadowOf(view(android.R.id.list) as ListView).performItemClick(index + 1)
            idle()
            assertEquals(label, text(R.id.start_of_week))
        }
    }

    @Test
    fun newAvatarIsAskedForCroppedUploadedAndShown() {
        val host = shadowOf(activity)
        click(view(R.id.avatar))
        assertEquals(READ_MEDIA_IMAGES, host.lastRequestedPermission.requestedPermissions.single())
        // Grants the permission (0 is PERMISSION_GRANTED); the picker intent is expected next.
        activity.onRequestPermissionsResult(ProfileFragment.READ_EXTERNAL_LOGO, arrayOf(READ_MEDIA_IMAGES), intArrayOf(0))
        host.receiveResult(host.nextStartedActivityForResult.intent, RESULT_OK, Intent().setData(Uri.parse("content://media/1")))
        val crop = host.nextStartedActivityForResult.intent

        // The crop result points at this file, so its bytes must reach the stub under the new icon
        // id.
        val file = File(activity.cacheDir, "cropped.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        host.receiveResult(crop, RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(file)))
        idle()
        assertArrayEquals(file.readBytes(), StubServer.files["${prefs.user!!.icon!!.id}"]!!.toByteArray())
        assertTrue(iconShown)

        host.receiveResult(crop, UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, Throwable("Bad image")))
        assertEquals("Bad image", toast)
    }

    @Test
    fun deleteDeactivatesAndLogsOutUnlessCancelledOrRefused() {
        var deleted = false
        activity.supportFragmentManager.setFragmentResultListener(DeleteProfileDialog.DELETE_ACCOUNT, activity) { _, _ -> deleted = true }
        // IO work waits for triggerActions, so all taps land before any request runs.
        val io = TestScheduler().also { RxJavaPlugins.setIoSchedulerHandler { _ -> it } }
        for (button in listOf(R.id.cancel_button, R.id.positive_button, R.id.positive_button)) {
            val refused = StubServer.deactivated
            click(view(R.id.delete))
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE))
            setOf(R.id.positive_button, button).forEach { click(dialog.findViewById(it)!!) }
            io.triggerActions()
            idle()
            val sent = button == R.id.positive_button
            // Pass 1 (cancel) sends nothing. Pass 2 deactivates, posts the result and finishes.
            // Pass 3 meets an already deactivated stub, gets 409 and keeps the dialog open.
            // deleted and isFinishing stay true from pass 2.
            assertEquals(listOf(refused, sent, sent, sent), listOf(dialog.isShowing, StubServer.deactivated, deleted, activity.isFinishing))
        }
        assertEquals("HTTP 409 Client Error", toast)
        // Logout from pass 2 has cleared the stored user.
        assertNull(prefs.user)
    }

    @Test
    fun nameIsShownSavedAndShownUnlessEmpty() {
        click(view(R.id.profile))
        assertEquals("Ivan Petrov", "${dialog.findViewById<EditText>(R.id.input)!!.text}")
        assertTrue(saveKeepsDialog("") && toast == "Enter a name")
        assertFalse(saveKeepsDialog("Anna Smirnova"))
        // A saved name changes the initials, the stored user and the stub's user alike.
        assertEquals(listOf("AS", "Anna Smirnova", "Anna Smirnova"), listOf(text(R.id.short_name), prefs.user!!.name, StubServer.user.name))
    }
}
