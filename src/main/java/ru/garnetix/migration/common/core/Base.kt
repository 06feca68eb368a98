/*
 * Shared bases for the profile screens. A BaseAppFragment hands itself to its BaseViewModel in
 * onCreate, and the model runs repository Singles through query. BaseActivity hosts fragments in
 * android.R.id.content and passes activity and permission results on to all of them. BaseDialog
 * builds the text-input save form and drops pending saves when destroyed.
 */
package ru.garnetix.migration.common.core

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.*
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import ru.garnetix.*
import ru.garnetix.migration.data.RepositoryImpl
import ru.garnetix.migration.entity.retrofit.request.SaveUserRequest
import ru.garnetix.migration.entity.retrofit.response.UserResponse
import ru.garnetix.preferences.Preferences

/**
 * Subscribes on the IO pool and delivers both callbacks on the main thread, so callbacks may touch
 * views. The returned Disposable is the caller's to keep.
 */
private fun <T> Single<T>.query(onSuccess: Consumer<T>, onError: Consumer<Throwable>) =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess, onError)

abstract class BaseActivity : AppCompatActivity() {

    fun logout() {
        Preferences.getInstance().user = null
        finish()
    }

    fun setCurrentTitle(resId: Int) = setTitle(resId)

    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit()
    }

    // Every fragment in the support manager receives the result, so each one must filter by
    // requestCode.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, results: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, results)
        supportFragmentManager.fragments.forEach { it.onRequestPermissionsResult(requestCode, permissions, results) }
    }
}

abstract class BaseAppFragment : Fragment() {

    abstract val viewModel: BaseViewModel<*>

    val context: BaseActivity
        get() = requireActivity() as BaseActivity

    val parent
        get() = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Casting away the star projection lets any subclass hand itself over. The model's V must
        // be a type this fragment implements.
        @Suppress("UNCHECKED_CAST")
        (viewModel as BaseViewModel<Any>).view = this
    }

    fun showMessage(text: String) = Garnetix.showToast(text)
}

abstract class BaseViewModel<V : Any> : ViewModel() {

    /**
     * Set in BaseAppFragment.onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: V

    val repository = RepositoryImpl.getInstance()

    open fun init() {}

    fun <T> executeQuery(single: Single<T>, onSuccess: Consumer<T>, onError: Consumer<Throwable>) =
        single.query(onSuccess, onError)

    fun onError(throwable: Throwable) = Garnetix.showToast(throwable.message)
}

abstract class BaseDialog : DialogFragment() {

    val compositeDisposable = CompositeDisposable()

    /**
     * Disposing here drops save responses that arrive after the dialog is gone.
     */
    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }

    fun show(fragmentManager: FragmentManager) = show(fragmentManager, null)

    /**
     * Inflates dialog_input with text prefilled; each save tap sends a request built from the
     * current input. A reply with isError shows its message and keeps the dialog open. Success
     * runs onSaved and then dismisses, and a network failure toasts the throwable's message.
     */
    protected fun userInput(
        text: String?,
        onSaved: (UserResponse) -> Unit = {},
        request: (String) -> SaveUserRequest
    ): View = layoutInflater.inflate(R.layout.dialog_input, null).apply {
        val input = findViewById<EditText>(R.id.input)!!.apply { setText(text) }
        findViewById<View>(R.id.save)!!.setOnClickListener {
            compositeDisposable.add(RepositoryImpl.getInstance().apiUserSave(request(input.text.toString())).query({
                if (it.isError) Garnetix.showToast(it.error.message) else onSaved(it).also { dismissAllowingStateLoss() }
            }, { Garnetix.showToast(it.message) }))
        }
    }
}
