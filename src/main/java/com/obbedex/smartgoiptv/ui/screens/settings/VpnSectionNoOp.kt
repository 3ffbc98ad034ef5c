/*
 * An empty suspend extension on CoroutineScope that does nothing when called.
 */
package com.obbedex.smartgoiptv.ui.screens.settings

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.vpnSectionNoOp() { }
