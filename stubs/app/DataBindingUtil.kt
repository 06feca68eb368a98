// Stand-in for androidx.databinding.DataBindingUtil (served nowhere): builds the hand-written binding.
package androidx.databinding

import android.view.View

object DataBindingUtil {
    inline fun <reified T> bind(root: View): T? =
        T::class.java.getConstructor(View::class.java).newInstance(root)
}
