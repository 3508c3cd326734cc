/*
 * Robolectric tests of how `ScopeViewHolder` fits scope names onto one line of the description
 * view. Native graphics mode makes `measureText` return real widths. `bind` gives the view the
 * width of a sample string plus `extra` pixels and dispatches a pre-draw, which is when the holder
 * shortens the text.
 */
package com.vk.auth.modal.base

import android.widget.FrameLayout
import android.widget.TextView
import com.vk.auth.common.R
import com.vk.core.icons.sak.generated.R as VKIcons
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The scope row fits as many scope names as its width allows. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScopeViewHolderTest {

    private fun bind(scopes: List<String>, fitting: String, extra: Int = 0): TextView {
        val holder = ScopeViewHolder(FrameLayout(RuntimeEnvironment.getApplication()))
        holder.bind(
            ModalAuthContract.InfoCell.InfoScopeCell("Access", scopes, VKIcons.drawable.vk_icon_article_outline_28, null),
            false
        )
        val description = holder.itemView.findViewById<TextView>(R.id.vk_qr_info_description)
        // For example, with `extra = 4` the view is 4 px wider than "Email, phone"; with `extra =
        // 1` it is only 1 px wider than "Firstscope, ".
        val width = description.paint.measureText(fitting).toInt() + extra
        description.layout(0, 0, width, 100)
        description.viewTreeObserver.dispatchOnPreDraw()
        return description
    }

    @Test
    fun twoShortScopesTakeOneLine() {
        val text = bind(listOf("Email", "Phone"), "Email, phone", 4)
        assertEquals("Email, phone", text.text.toString())
        assertEquals(1, text.maxLines)
    }

    @Test
    fun moreThanTwoScopesEndWithAndOthers() {
        val text = bind(listOf("Email", "Phone", "Friends"), "Email, phone, and others", 4)
        // With more than two scopes, only the first two are listed, the second in lower case,
        // followed by "and others".
        assertEquals("Email, phone, and others", text.text.toString())
        assertEquals(1, text.maxLines)
    }

    @Test
    fun tooNarrowKeepsTheFirstScopeAndOthers() {
        val text = bind(listOf("Firstscope", "Secondscope", "Third"), "Firstscope, ", 1)
        // When the second name does not fit, the first scope is followed by "and others" on the
        // one line.
        assertEquals("Firstscope, and others", text.text.toString())
        assertEquals(1, text.maxLines)
    }
}
