/*
 * Exercises view and theme extension helpers on a real Robolectric activity. The helpers cover
 * enlarging a view's touch area, toggling transparency, detaching a view from its parent,
 * resolving a colour attribute and detecting a theme.
 */
package com.vk.superapp.ext

import android.app.Activity
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class ExtViewTest {

    /**
     * A light AppCompat theme, so colorAccent resolves to the light material accent colour.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)

    @Test
    fun viewHelpers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity)
        val view = View(activity)
        parent.addView(view)
        activity.setContentView(parent)

        // The touch delegate is set on the parent only after the main looper runs, so it is still
        // null right after the call.
        view.increaseClickArea(4)
        assertNull(parent.touchDelegate)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(parent.touchDelegate)

        // false dims the view to alpha 0.4, and true restores full opacity.
        view.setTransparency(false)
        assertEquals(0.4f, view.alpha, 0f)
        view.setTransparency(true)
        assertEquals(1f, view.alpha, 0f)

        // recycle removes the view from its parent and returns true; with no parent left, the
        // second call returns false.
        assertTrue(view.recycle())
        assertNull(view.parent)
        assertFalse(view.recycle())
    }

    @Test
    fun themeHelpers() {
        val accent = androidx.appcompat.R.attr.colorAccent.toColorInt(context)
        assertEquals(ContextCompat.getColor(context, androidx.appcompat.R.color.accent_material_light), accent)
        // The plain AppCompat theme is not recognised as a Sak theme.
        assertFalse(context.theme.isSakTheme())
    }
}
