/*
 * Decides from the feature toggle whether the QR sheet may offer account selection.
 */
package com.vk.auth.modal.base

import com.vk.toggle.anonymous.SakFeatures

internal class QrExperimentHelper {

    /**
     * True when the account-selection toggle is on and its value names a layout.
     */
    fun isSelectorAvailable(): Boolean {
        val type = SakFeatures.Type.FEATURE_VKC_QR_ACCOUNT_SELECTION
        // A disabled toggle returns false before its value is read.
        if (!type.hasFeatureEnabled()) return false
        return MultiAccountInQrExperimentType.getExperimentType(SakFeatures.managerSak.getFeature(type)?.value) != null
    }
}
