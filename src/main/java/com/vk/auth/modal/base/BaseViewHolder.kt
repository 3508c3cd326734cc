package com.vk.auth.modal.base

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.auth.common.R
import com.vk.core.extensions.setTextOrHide

/**
 * One row of the sheet's info list: icon, title, text and description.
 */
open class BaseViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.vk_qr_auth_info_item, parent, false)
) {

    open val parent: ViewGroup = parent

    private val icon: ImageView = itemView.findViewById(R.id.vk_qr_info_icon)
    private val title: TextView = itemView.findViewById(R.id.vk_qr_info_title)
    private val text: TextView = itemView.findViewById(R.id.vk_qr_info_text)
    protected val description: TextView = itemView.findViewById(R.id.vk_qr_info_description)

    protected val minLinesToShow = 1
    protected val maxLinesToShow = 2

    open fun bind(cell: ModalAuthContract.InfoCell, isUiLocked: Boolean) {
        title.text = cell.title
        icon.setImageResource(cell.icon)
        when (cell) {
            is ModalAuthContract.InfoCell.InfoDomainCell -> {
                text.setTextOrHide(cell.text)
                description.setTextOrHide(cell.description)
            }
            is ModalAuthContract.InfoCell.InfoAuthCell -> {
                text.setTextOrHide(cell.text)
                description.setTextOrHide(null)
            }
            is ModalAuthContract.InfoCell.InfoScopeCell -> text.setTextOrHide(null)
        }
        val onClick = cell.onClick
        if (onClick == null) {
            itemView.setOnClickListener(null)
            itemView.isClickable = false
        } else {
            itemView.setOnClickListener { if (!isUiLocked) onClick() }
        }
    }
}
