/*
 * Gives focus and elevation values that depend on the device kind. On TV, focused items scale up
 * and get a 3 dp border. On mobile, cards get shadows. Otherwise the values stay neutral, at 1.0
 * scale and 0 dp.
 */
package com.obbedex.smartgoiptv.ui.adaptive

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object AdaptiveInteraction {
    @Composable
    fun focusScale(): Float {
        // This returns 1.08, the same as focusScaleLarge.
        return if (DeviceConfig.isTv()) 1.08f else 1.0f
    }
    
    @Composable
    fun focusScaleSmall(): Float {
        return if (DeviceConfig.isTv()) 1.02f else 1.0f
    }
    
    @Composable
    fun focusScaleMedium(): Float {
        return if (DeviceConfig.isTv()) 1.05f else 1.0f
    }
    
    @Composable
    fun focusScaleLarge(): Float {
        return if (DeviceConfig.isTv()) 1.08f else 1.0f
    }
    
    @Composable
    fun focusBorderWidth(): Dp {
        // The zero width off TV matches showFocusBorder returning false there.
        return if (DeviceConfig.isTv()) 3.dp else 0.dp
    }
    
    @Composable
    fun showFocusBorder(): Boolean {
        return DeviceConfig.isTv()
    }
    
    @Composable
    fun cardElevation(): Dp {
        return if (DeviceConfig.isMobile()) 4.dp else 0.dp
    }
    
    @Composable
    fun cardPressedElevation(): Dp {
        // This is twice the resting 4 dp from cardElevation, so a mobile card rises when pressed.
        return if (DeviceConfig.isMobile()) 8.dp else 0.dp
    }
}
