// Stand-in for androidx.databinding.DataBindingUtil (served nowhere): bind builds the hand-written
// binding class on the layout's root view.
package androidx.databinding

import android.view.View

object DataBindingUtil {
    inline fun <reified T> bind(root: View): T? =
        T::class.java.getConstructor(View::class.java).newInstance(root)
}
