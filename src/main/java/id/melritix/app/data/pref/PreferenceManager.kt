/*
 * Stores the device token, school name and colour, student name, penalty hold minutes and an
 * installation id under fixed keys in one private SharedPreferences file. Every setter uses apply,
 * so the new value can be read at once from memory while the disk write finishes in the
 * background.
 */
package id.melritix.app.data.pref

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/**
 * Everything the app keeps between runs, in one private SharedPreferences file. clearAll wipes it
 * all, so the next start shows activation again.
 */
class PreferenceManager(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun getDeviceToken(): String? = prefs.getString(KEY_DEVICE_TOKEN, null)

    fun setDeviceToken(token: String) = prefs.edit().putString(KEY_DEVICE_TOKEN, token).apply()

    fun getSchoolName(): String? = prefs.getString(KEY_SCHOOL_NAME, null)

    /**
     * A null name clears the key, so getSchoolName returns null again and callers use their
     * default.
     */
    fun setSchoolName(name: String?) = prefs.edit().putString(KEY_SCHOOL_NAME, name).apply()

    fun getPrimaryColor(): String? = prefs.getString(KEY_PRIMARY_COLOR, null)

    fun setPrimaryColor(color: String?) = prefs.edit().putString(KEY_PRIMARY_COLOR, color).apply()

    fun getStudentName(): String? = prefs.getString(KEY_STUDENT_NAME, null)

    fun setStudentName(name: String) = prefs.edit().putString(KEY_STUDENT_NAME, name).apply()

    /**
     * Returns 5 until a value is stored, for instance one taken from the portal config.
     */
    fun getPenaltyHoldMinutes(): Int = prefs.getInt(KEY_PENALTY_HOLD_MINUTES, DEFAULT_PENALTY_HOLD_MINUTES)

    fun setPenaltyHoldMinutes(minutes: Int) = prefs.edit().putInt(KEY_PENALTY_HOLD_MINUTES, minutes).apply()

    /**
     * Made on first use and kept until clearAll, so repeated activations name the same device.
     */
    fun getInstallationId(): String {
        // Once stored, the same id comes back on every call; after clearAll the next call makes
        // and stores a new one.
        prefs.getString(KEY_INSTALLATION_ID, null)?.let { return it }
        val id = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_INSTALLATION_ID, id).apply()
        return id
    }

    fun clearAll() = prefs.edit().clear().apply()

    companion object {
        private const val PREF_NAME = "melritix_prefs"
        private const val KEY_DEVICE_TOKEN = "device_token"
        private const val KEY_SCHOOL_NAME = "school_name"
        private const val KEY_PRIMARY_COLOR = "primary_color"
        private const val KEY_STUDENT_NAME = "student_name"
        private const val KEY_PENALTY_HOLD_MINUTES = "penalty_hold_minutes"
        private const val KEY_INSTALLATION_ID = "installation_id"
        private const val DEFAULT_PENALTY_HOLD_MINUTES = 5
    }
}
