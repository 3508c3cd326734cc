/*
 * Shows where a sign-in request came from. getInstance packs the IP, the place, the map URL, the
 * auth and app ids and a QR-screen flag into the arguments. onCreateDialog inflates the layout,
 * fills it in, loads the map image and reports the opening. onDismiss reports the closing. Both
 * reports happen only when the QR-screen flag is set.
 */
package com.vk.auth.modal.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.content.DialogInterface
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.auth.common.R
import com.vk.core.ui.bottomsheet.ModalBottomSheet
import com.vk.core.ui.image.VKImageController
import com.vk.registration.funnels.RegistrationFunnel
import com.vk.stat.sak.scheme.SchemeStatSak
import com.vk.superapp.bridges.getSuperappImage

/**
 * Where the sign-in request comes from: its IP address, place and a map.
 */
internal class ModalMapBottomSheet : ModalBottomSheet() {

    /**
     * These are getters rather than stored fields, so the arguments are read on each use and a
     * missing bundle fails at that point.
     */
    private val args get() = requireArguments()
    private val isQrConfirmScreen get() = args.getBoolean(ARG_QR_SCREEN)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val content = LayoutInflater.from(requireContext()).inflate(R.layout.vk_qr_map_bottom_sheet, null, false)
        // The IP is put into a format resource instead of being shown raw.
        content.findViewById<TextView>(R.id.vk_qr_map_ip).text =
            getString(R.string.vk_qr_map_ip, args.getString(ARG_IP))
        content.findViewById<TextView>(R.id.vk_qr_map_location).text = args.getString(ARG_LOCATION)
        // The image view comes from the superapp image bridge and is added to the frame before the
        // map URL is loaded into it.
        val image = getSuperappImage().factory.create(requireContext())
        content.findViewById<FrameLayout>(R.id.vk_qr_map_image).addView(image.view)
        image.load(args.getString(ARG_MAP_URL), VKImageController.ImageParams())
        // Set before super.onCreateDialog is called; the dialog that call returns is the one this
        // method hands out.
        setCustomView(content, true)
        if (isQrConfirmScreen) {
            RegistrationFunnel.onModalMapOpened(
                SchemeStatSak.EventScreen.QR_CODE_MAP,
                args.getString(ARG_AUTH_ID).orEmpty(),
                args.getString(ARG_APP_ID).orEmpty()
            )
        }
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * Reported after the base class has handled the dismissal. The open report sends an empty app
     * id when none is stored, while this one passes the stored value as it is, which may be null.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (isQrConfirmScreen) {
            RegistrationFunnel.onModalMapClosed(
                SchemeStatSak.EventScreen.QR_CODE_MAP,
                args.getString(ARG_AUTH_ID).orEmpty(),
                args.getString(ARG_APP_ID)
            )
        }
    }

    companion object {
        private const val ARG_IP = "ip"
        private const val ARG_LOCATION = "location"
        private const val ARG_MAP_URL = "map_url"
        private const val ARG_QR_SCREEN = "is_qr_confirm_screen"
        private const val ARG_AUTH_ID = "auth_id"
        private const val ARG_APP_ID = "app_id"

        /**
         * isQrConfirmScreen decides whether the opening and closing are reported at all.
         */
        fun getInstance(
            ip: String,
            locationName: String,
            mapUrl: String,
            isQrConfirmScreen: Boolean,
            authId: String,
            appId: String
        ): ModalMapBottomSheet = ModalMapBottomSheet().apply {
            arguments = Bundle().apply {
                putString(ARG_IP, ip)
                putString(ARG_LOCATION, locationName)
                putString(ARG_MAP_URL, mapUrl)
                putBoolean(ARG_QR_SCREEN, isQrConfirmScreen)
                putString(ARG_AUTH_ID, authId)
                putString(ARG_APP_ID, appId)
            }
        }
    }
}
