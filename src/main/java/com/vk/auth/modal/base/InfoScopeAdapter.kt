package com.vk.auth.modal.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The sheet's info rows; a scope row gets its own holder that fits the scope names to its width.
 */
internal class InfoScopeAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    private var items: List<ModalAuthContract.InfoCell> = emptyList()
    private var isUiLocked = false

    fun updateScopes(scopes: List<ModalAuthContract.InfoCell>) {
        items = scopes
        notifyDataSetChanged()
    }

    fun lockUiForCurrentScopes() {
        isUiLocked = true
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int =
        if (items[position] is ModalAuthContract.InfoCell.InfoScopeCell) TYPE_SCOPE else TYPE_INFO

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        if (viewType == TYPE_SCOPE) ScopeViewHolder(parent) else BaseViewHolder(parent)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val cell = items[position]
        if (holder is ScopeViewHolder) {
            holder.bind(cell as ModalAuthContract.InfoCell.InfoScopeCell, isUiLocked)
        } else {
            holder.bind(cell, isUiLocked)
        }
    }

    override fun getItemCount(): Int = items.size

    private companion object {
        const val TYPE_INFO = 0
        const val TYPE_SCOPE = 1
    }
}
