/*
 * Click handler that passes its stored channel index to the selection callback.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

internal class ChannelClick(
    private val onChannelSelect: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() = onChannelSelect(index)
}
