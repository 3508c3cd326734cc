package com.vk.auth.main

class VkFastLoginModifiedUser
