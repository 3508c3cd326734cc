package com.vk.superapp.browser.internal.commands.controller

/**
 * Runs the page's commands for the browser screen.
 */
interface VkUiCommandsController
