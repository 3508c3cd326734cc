/*
 * Builds the legal text from string resources and turns the terms and privacy words into coloured
 * links. The constructor enables link taps and fills in the text once. updateText can be called
 * again when the button label changes, and it rebuilds the whole spannable each time.
 */
package com.vk.auth.terms

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import com.vk.auth.common.R

/**
 * The legal line under a button: "By tapping <button> you accept the terms and the privacy
 * policy", the two words being links handed to the presenter.
 */
class TermsControllerNew(
    private val presenter: TermsPresenter,
    private val textView: TextView,
    buttonText: String,
    isMultiline: Boolean,
    @ColorInt private val linkColor: Int
) {

    init {
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        updateText(buttonText)
    }

    fun updateText(buttonText: String) {
        val context = textView.context
        val terms = context.getString(R.string.vk_auth_terms_link)
        val privacy = context.getString(R.string.vk_auth_privacy_link)
        val text = context.getString(R.string.vk_auth_terms_text, buttonText, terms, privacy)
        val spannable = SpannableString(text)
        // lastIndexOf picks the last occurrence of each word, so a button label that contains the
        // same word does not take the link. A word missing from the text gives -1 and no link.
        addLink(spannable, text.lastIndexOf(terms), terms.length) { presenter.onTermsLinkClick() }
        addLink(spannable, text.lastIndexOf(privacy), privacy.length) { presenter.onPrivacyLinkCLick() }
        textView.text = spannable
    }

    private fun addLink(spannable: SpannableString, start: Int, length: Int, onClick: () -> Unit) {
        if (start < 0) return
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()

            override fun updateDrawState(ds: TextPaint) {
                ds.color = linkColor
                // Links are drawn in linkColor, with no underline.
                ds.isUnderlineText = false
            }
        }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
