/*
 * Shows the last confirmation before deactivating the account. Confirm calls apiDeactivation off
 * the main thread. On success it posts a DELETE_ACCOUNT result, logs out through BaseActivity and
 * closes. On failure it only shows a toast. Cancel just dismisses.
 */
package ru.garnetix.migration.module.navigation.more.profile

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.migration.common.core.BaseActivity
import ru.garnetix.migration.common.core.BaseDialog
import ru.garnetix.migration.data.RepositoryImpl

class DeleteProfileDialog : BaseDialog() {
    companion object {
        /**
         * Result key that is posted with an empty Bundle after a successful deactivation, so
         * listeners under it get no payload.
         */
        const val DELETE_ACCOUNT = "DELETE_ACCOUNT"

        fun newInstance(): DeleteProfileDialog {
            return DeleteProfileDialog().apply {
                val args = Bundle()
                arguments = args
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val contentView =
            LayoutInflater.from(activity).inflate(R.layout.dialog_delete_account, null)

        val dialogBuilder = AlertDialog.Builder(activity)
            .setView(contentView)

        val positiveButton = contentView.findViewById<View>(R.id.positive_button)

        positiveButton?.let { btn ->
            btn.setOnClickListener {
                // The request runs on the io scheduler and its outcome arrives on the main thread,
                // so the fragment-manager, logout and dismiss calls below run on the UI thread.
                val single = RepositoryImpl.getInstance().apiDeactivation()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

                compositeDisposable.add(
                    single.subscribe({

                        requireActivity().supportFragmentManager.setFragmentResult(
                            DELETE_ACCOUNT,
                            Bundle()
                        )
                        (activity as BaseActivity).logout()
                        // dismissAllowingStateLoss does not throw if the activity saved its state
                        // while the request was in flight.
                        this.dismissAllowingStateLoss()
                    }, {
                        // On failure nothing is posted and the dialog stays open for another try
                        // or Cancel.
                        Garnetix.showToast(it.message)
                    })
                )
            }
        }

        contentView.findViewById<View>(R.id.cancel_button)?.let { btn ->
            btn.setOnClickListener {
                this.dismissAllowingStateLoss()
            }
        }

        val dialog = dialogBuilder.create()

        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Set the background for the dialog
        dialog.window?.setBackgroundDrawableResource(R.drawable.background_rounded_corners_dialog)

        return dialog
    }

}
