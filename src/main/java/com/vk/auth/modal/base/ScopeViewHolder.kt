/*
 * Shows a cell's scope names as one comma-separated text in the description view, with only the
 * first letter capitalised. After the base bind, the fitting waits for pre-draw so the view has
 * its width. It then tries two scopes in the short layout, two in the tall one, and one in the
 * short one; failing all three, it uses one scope anyway. Each try is built by
 * getStringFromScopes, which also stores the text in scopeText, so the text assigned is always the
 * last one built.
 */
package com.vk.auth.modal.base

import android.text.SpannableStringBuilder
import android.view.ViewGroup
import com.vk.auth.common.R
import com.vk.auth.ui.TextLineCounterHelper
import com.vk.core.extensions.firstCharToUpper
import com.vk.core.extensions.runOnPreDraw

class ScopeViewHolder(parent: ViewGroup) : BaseViewHolder(parent) {

    private val textLineCounterLazy = lazy { TextLineCounterHelper }

    /**
     * Holds the last string built by getStringFromScopes, which every branch of bind assigns to
     * the description.
     */
    private var scopeText = ""

    fun bind(scope: ModalAuthContract.InfoCell.InfoScopeCell, isUiLocked: Boolean) {
        super.bind(scope, isUiLocked)

        description.runOnPreDraw {
            // The suffix is added only when there are more than two names; for example, three
            // names give the first two plus the suffix.
            val hasAndOther = scope.scopeNamesList.size > MAX_SCOPE_COUNT

            // Pick the first variant that fits: more scopes in fewer lines, then more lines, then fewer scopes
            if (
                getStringFromScopes(
                    scopeNamesList = scope.scopeNamesList,
                    scopesCount = MAX_SCOPE_COUNT,
                    hasAndOther = hasAndOther
                ) textFitsInLines minLinesToShow
            ) {
                description.setLines(minLinesToShow)
                description.maxLines = minLinesToShow
                description.text = scopeText
            } else if (
                getStringFromScopes(
                    scopeNamesList = scope.scopeNamesList,
                    scopesCount = MAX_SCOPE_COUNT,
                    hasAndOther = hasAndOther
                ) textFitsInLines maxLinesToShow
            ) {
                description.setLines(maxLinesToShow)
                description.maxLines = maxLinesToShow
                description.text = scopeText
            } else if (
                getStringFromScopes(
                    scopeNamesList = scope.scopeNamesList,
                    scopesCount = MIN_SCOPE_COUNT,
                    hasAndOther = scope.scopeNamesList.size > MIN_SCOPE_COUNT
                ) textFitsInLines minLinesToShow
            ) {
                description.setLines(minLinesToShow)
                description.maxLines = minLinesToShow
                description.text = scopeText
            } else {
                // Last resort: one scope, with the suffix if more follow, on the short layout. This
                // text may still not fit.
                scopeText = getStringFromScopes(
                    scopeNamesList = scope.scopeNamesList,
                    scopesCount = MIN_SCOPE_COUNT,
                    hasAndOther = scope.scopeNamesList.size > MIN_SCOPE_COUNT
                )
                description.setLines(minLinesToShow)
                description.maxLines = minLinesToShow
                description.text = scopeText
            }
        }
    }

    private fun getStringFromScopes(
        scopeNamesList: List<String>,
        scopesCount: Int,
        hasAndOther: Boolean
    ): String {
        val text = SpannableStringBuilder()

        // limit keeps the first scopesCount names, and the empty truncated string means no
        // ellipsis is added.
        val ellipsesText = scopeNamesList.joinToString(
            prefix = "",
            postfix = "",
            limit = scopesCount,
            truncated = "",
            transform = { it.lowercase() },
            separator = ", "
        )
        text.append(ellipsesText)
        if (hasAndOther) {
            text.append(parent.context.getString(R.string.vk_qr_auth_and_other))
        }
        // Stored as a side effect, because bind reuses the text from the test that passed.
        scopeText = text.toString().firstCharToUpper()
        return scopeText
    }

    /**
     * Keeps the constructor's parent so the overridden parent property can return it.
     */
    private val parentView = parent

    override val parent: ViewGroup
        get() = parentView

    /**
     * Measures against description.width, which is zero before layout, so calls made outside the
     * pre-draw callback would measure against no width.
     */
    private infix fun String.textFitsInLines(lines: Int): Boolean =
        textLineCounterLazy.value.isTextFitsInLines(this, lines, description.width.toFloat(), description.paint)

    companion object {
        private const val MAX_SCOPE_COUNT = 2
        private const val MIN_SCOPE_COUNT = 1
    }
}
