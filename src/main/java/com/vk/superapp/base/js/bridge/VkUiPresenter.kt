package com.vk.superapp.base.js.bridge

/**
 * The mini-app screen presenter as the bridge delegates see it. The browser's presenter implements
 * it through VkUiBrowserPresenter.
 */
interface VkUiPresenter
