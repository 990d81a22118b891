/*
 * Creates process-wide state once, when the application starts.
 */
package id.melritix.app

import android.app.Application
import id.melritix.app.data.pref.PreferenceManager

class MelriTixApp : Application() {

    lateinit var preferenceManager: PreferenceManager
        private set

    companion object {
        /**
         * Set in onCreate. Reading it, or preferenceManager, any earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: MelriTixApp
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        preferenceManager = PreferenceManager(this)
    }
}
