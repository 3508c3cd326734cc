/*
 * Keeps a count of live SDK activities in default shared preferences, so the next application
 * start can tell whether any were still counted when the process ended. onApplicationCreate
 * registers the lifecycle callbacks, reads the stored count and resets it to zero. The callbacks
 * then increment the count on create and decrement it on finish or configuration change.
 */
package com.vk.superapp

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.PreferenceManager
import com.vk.auth.DefaultAuthActivity
import com.vk.superapp.core.ui.VkDelegatingActivity

/**
 * Counts alive SDK activities in shared preferences.
 * If the count is above zero on application start, the SDK needs to be initialized again.
 */
@Deprecated("Use SuperAppKitFirstUsageHelper")
internal object SakNeedInitializeHelper : Application.ActivityLifecycleCallbacks {

    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Returns true when the count left by the previous process is positive; for example, two
     * creates with no counted destroys leave 2. The stored value is then reset to 0 for this run.
     */
    fun onApplicationCreate(app: Application): Boolean {
        app.registerActivityLifecycleCallbacks(this)
        if (!::sharedPreferences.isInitialized) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(app)
        }
        val activitiesCount = sharedPreferences.getInt(KEY_COUNT, 0)
        sharedPreferences.edit()
            .putInt(KEY_COUNT, 0)
            .apply()
        return activitiesCount > 0
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity !is VkDelegatingActivity && activity !is DefaultAuthActivity) return
        // The preferences are set up here too, in case this callback runs before
        // onApplicationCreate has initialised them.
        if (!::sharedPreferences.isInitialized) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
        }
        val activitiesCount = sharedPreferences.getInt(KEY_COUNT, 0) + 1
        sharedPreferences.edit()
            .putInt(KEY_COUNT, activitiesCount)
            .apply()
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity !is VkDelegatingActivity && activity !is DefaultAuthActivity) return
        // Decrements only when the activity is finishing or being recreated for a configuration
        // change. Recreation calls onActivityCreated again, so a rotation nets to zero: 1 → 0 → 1.
        if (!activity.isFinishing && !activity.isChangingConfigurations) return
        if (!::sharedPreferences.isInitialized) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
        }
        val activitiesCount = sharedPreferences.getInt(KEY_COUNT, 0) - 1
        // apply writes asynchronously, so a process killed right after this call may keep the
        // previous count.
        sharedPreferences.edit()
            .putInt(KEY_COUNT, activitiesCount)
            .apply()
    }

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    private const val KEY_COUNT = "___SAK_ACTIVITIES_COUNT___"
}
