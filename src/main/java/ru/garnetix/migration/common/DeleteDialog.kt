/*
 * Confirmation alert whose title and message come from its arguments. OK posts an empty
 * DELETE_SIGNAL result on the activity's fragment manager, and cancel only closes the alert.
 */
package ru.garnetix.migration.common

import android.app.AlertDialog
import android.os.Bundle
import ru.garnetix.migration.common.core.BaseDialog

class DeleteDialog : BaseDialog() {
    companion object {
        /**
         * The texts go into arguments, which survive recreation. An instance built without this
         * method makes requireArguments throw when the dialog is created.
         */
        fun newInstance(title: String, message: String) = DeleteDialog().apply {
            arguments = Bundle().apply { putString("title", title); putString("message", message) }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = AlertDialog.Builder(activity)
        .setTitle(requireArguments().getString("title"))
        .setMessage(requireArguments().getString("message"))
        .setPositiveButton(android.R.string.ok) { _, _ ->
            requireActivity().supportFragmentManager.setFragmentResult("DELETE_SIGNAL", Bundle())
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create()
}
