/*
 * Application subclass that stores itself in a static field at onCreate, so getStr and showToast
 * work from anywhere; calling them before that throws, since instance is lateinit.
 */
package ru.garnetix

import android.app.Application
import android.widget.Toast

class Garnetix : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: Garnetix

        fun getStr(resId: Int) = instance.getString(resId)

        fun showToast(text: String?) = Toast.makeText(instance, text, Toast.LENGTH_SHORT).show()
    }
}
