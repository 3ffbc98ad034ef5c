package com.obbedex.smartgoiptv.ui.screens.auth

/** Mode de connexion. */
enum class LoginMode { CREDENTIALS, ACTIVATION_CODE }
