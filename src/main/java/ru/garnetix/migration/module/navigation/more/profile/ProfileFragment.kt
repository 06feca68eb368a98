/*
 * Hosts the profile settings screen, whose layout is data-bound to ProfileViewModel; the view
 * model calls back through ProfileView to open dialogs, the privacy page or the week-start screen.
 * Changing the avatar is a chain: a read-permission check, the single photo picker, UCrop cropping
 * started by CropUtil, then handleCrop uploading the cropped file through ImageLoader with the
 * view model as listener. Account deletion and profile edits are coordinated through DELETE_SIGNAL
 * and USER_SAVE results on the activity's fragment manager. The static binding adapter draws
 * either the avatar image or a short-name badge for a User.
 */
package ru.garnetix.migration.module.navigation.more.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.yalantis.ucrop.UCrop
import kotlin.jvm.JvmStatic
import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.databinding.FragmentProfileBinding
import ru.garnetix.dialog.ChangeStartOfWeekDialog
import ru.garnetix.migration.common.DeleteDialog
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.common.photo.PickSinglePhotoContract
import ru.garnetix.migration.data.Api
import ru.garnetix.migration.data.network.files.ImageLoader
import ru.garnetix.migration.entity.User
import ru.garnetix.migration.module.navigation.more.profile.info.UserBottomDialog
import ru.garnetix.migration.module.navigation.more.profile.password.PasswordBottomDialog
import ru.garnetix.migration.util.CropUtil
import ru.garnetix.migration.util.PhotoPickerAvailabilityChecker
import ru.garnetix.preferences.Preferences
import ru.garnetix.util.ColorUtils
import ru.garnetix.util.FormatUtils
import ru.garnetix.util.GoogleTabsUtils
import ru.garnetix.util.PermissionUtils

class ProfileFragment : BaseAppFragment(), ProfileView {

    private lateinit var binding: FragmentProfileBinding

    /**
     * Built once when the fragment object is created, so the language segment is appLang at that
     * moment and does not follow later changes.
     */
    private val privacy: String = Api.main + Preferences.getInstance().appLang + "/link/privacypolicy"

    /**
     * Lazy, so the ViewModelProvider lookup runs on first access to viewModel and every later
     * access returns that same instance.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(this).get(ProfileViewModel::class.java)
    }

    override val viewModel: ProfileViewModel
        get() = viewModelLazy.value


    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(R.string.prof_settings)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        // The layout must be a data-binding layout, or the non-null assertion throws. Setting
        // lifecycleOwner lets the layout observe the view model's LiveData.
        binding = DataBindingUtil.bind<FragmentProfileBinding>(view)!!
        binding.run {
            lifecycleOwner = this@ProfileFragment
            viewModel = this@ProfileFragment.viewModel
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both listeners use this fragment as lifecycle owner. Results posted on the activity's
        // fragment manager reach them only while it is at least started, and they are removed when
        // it is destroyed.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "DELETE_SIGNAL",
            this,
            { _, _ ->
                DeleteProfileDialog.newInstance()
                    .show(childFragmentManager)
            }
        )

        // USER_SAVE makes the view model re-read the user and the week-start label from
        // Preferences; the bundle contents are ignored.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "USER_SAVE",
            this,
            { _, _ ->
                viewModel.init()
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // An accepted result for request code 9988 sends its URI to cropping. Any result for
        // UCrop.REQUEST_CROP, cancellations included, goes to handleCrop with its result code.
        if (requestCode == 9988 && resultCode == Activity.RESULT_OK) {
            CropUtil.startCrop(data?.data, context)
        } else if (requestCode == UCrop.REQUEST_CROP) {
            handleCrop(resultCode, data)
        }
    }

    //Получаем изображение, обработаное в UCrop, сохраняем на сервер.
    //В случае ошибки, показываем сообщение.
    private fun handleCrop(resultCode: Int, result: Intent?) {
        // RESULT_OK without an intent or output path does nothing, and any code other than the two
        // handled here, such as a cancel, is ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // ImageLoader загрузит фото
                result?.let {
                    UCrop.getOutput(it)?.path?.let { path ->
                        val fileLoader = ImageLoader(path, viewModel, viewModel)
                        fileLoader.upload(Api.file)
                    }
                }
            }
            UCrop.RESULT_ERROR -> {
                val cropError: Throwable? = result?.let { UCrop.getError(it) }
                cropError?.message?.let { showMessage(it) }
            }
        }
    }

    /**
     * Registered in a property initializer so the launcher exists before the fragment starts, as
     * the Activity Result API requires. The picked URI goes straight to cropping.
     */
    private val singlePhotoPickerLauncher =
        registerForActivityResult(PickSinglePhotoContract()) { uri ->
            CropUtil.startCrop(uri, context)
        }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        val permissionIsGranted =
            PermissionUtils.isPermissionGranted(
                permissions, grantResults,
                PhotoPickerAvailabilityChecker.photoReadPermission
            )

        // Only a grant answering READ_EXTERNAL_LOGO opens the picker; a denial leaves the screen
        // unchanged.
        if (requestCode == READ_EXTERNAL_LOGO && permissionIsGranted) {
            singlePhotoPickerLauncher.launch(null)
        }
    }

    override fun showPasswordDialog() {
        val dialog = PasswordBottomDialog.newInstance()
        dialog.show(childFragmentManager)
    }

    override fun openPolicy() {
        GoogleTabsUtils.openGoogleTabs(context, privacy)
    }

    override fun openWeekStartSettings() {
        parent.replaceFragment(ChangeStartOfWeekDialog.newInstance())
    }

    override fun showLogo() {
        //Если нет разрешения на картинку, запрашиваем
        if (!PermissionUtils.isGranted(
                context,
                PhotoPickerAvailabilityChecker.photoReadPermission
            )
        ) {
            // The request carries READ_EXTERNAL_LOGO, so the answer is matched in
            // onRequestPermissionsResult, which then launches the picker.
            PermissionUtils.requestPermission(
                context, READ_EXTERNAL_LOGO,
                PhotoPickerAvailabilityChecker.photoReadPermission,
                Garnetix.getStr(R.string.permission_rationale_external)
            )
        } else {
            //Если разрешение есть то идем дальше
            singlePhotoPickerLauncher.launch(null)
        }
    }

    /**
     * First step of account deletion is a generic warning dialog. DeleteProfileDialog opens only
     * when a DELETE_SIGNAL result reaches the listener set in onCreate.
     */
    override fun showDeleteDialog() {
        DeleteDialog
            .newInstance(
                Garnetix.getStr(R.string.attention),
                Garnetix.getStr(R.string.deactive_account_first_alert)
            )
            .show(childFragmentManager)
    }

    override fun showUserDialog() {
        val dialog = UserBottomDialog.newInstance()
        dialog.show(childFragmentManager)
    }

    companion object {
        const val READ_EXTERNAL_LOGO = 55

        fun newInstance(): ProfileFragment {
            val fragment = ProfileFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * Adapter for the bind:user attribute on the avatar container. An icon id of 0 shows the
         * short-name text on a background derived from user.id and hides the image. A null user or
         * null icon gives a null id, which is not equal to 0, so the image branch runs and Glide
         * gets a null link.
         */
        @BindingAdapter("bind:user")
        @JvmStatic
        fun bind(icon: RelativeLayout?, user: User?) {
            val imageView = icon?.findViewById<ImageView>(net.garnetix.royalhair.R.id.ivAddIcon)
            val short = icon?.findViewById<TextView>(R.id.short_name)

            val defaultIcon = user?.icon?.id == 0
            short?.visibility = if (defaultIcon) View.VISIBLE else View.GONE
            imageView?.visibility = if (defaultIcon) View.GONE else View.VISIBLE

            if (defaultIcon && user != null) {
                short?.text = FormatUtils.getShortName(user.name, 2)
                short?.background = ColorUtils.createFixedBackground(user.id)
            } else {
                imageView?.let {
                    Glide.with(it.context)
                        .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                        .load(user?.icon?.link)
                        .into(it)
                }
            }

        }
    }
}
