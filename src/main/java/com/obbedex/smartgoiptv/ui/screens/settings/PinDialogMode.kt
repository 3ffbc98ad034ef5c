/*
 * Names three modes for a PIN dialog: SET, CHANGE and VERIFY.
 */
package com.obbedex.smartgoiptv.ui.screens.settings

enum class PinDialogMode { SET, CHANGE, VERIFY }
