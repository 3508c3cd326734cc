package com.vk.superapp.core.ui.component

import androidx.fragment.app.DialogFragment

/**
 * Hook for the SDK's common dialog behaviour; the dialogs here need none.
 */
class VkSdkDialogFragmentDelegate(fragment: DialogFragment)
