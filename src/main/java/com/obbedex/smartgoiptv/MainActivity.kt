package com.obbedex.smartgoiptv

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.cache.CachePersistence
import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.i18n.getStrings
import com.obbedex.smartgoiptv.navigation.SmartGoNavGraph
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.ui.adaptive.LocalDeviceConfiguration
import com.obbedex.smartgoiptv.ui.adaptive.rememberDeviceConfiguration
import com.obbedex.smartgoiptv.ui.theme.SmartGoIPTVTheme
import com.obbedex.smartgoiptv.vpn.VpnManager

/**
 * The app's single activity: sets up the network, VPN and disk cache singletons, then shows the
 * navigation graph under the saved theme and language and the detected device configuration.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Everything below reads NetworkModule, so it is initialized first.
        NetworkModule.initialize(applicationContext)
        VpnManager.initialize(applicationContext)
        CachePersistence.init(applicationContext)
        val settings = AppSettingsManager.getInstance(applicationContext)
        setContent {
            // Theme and language are Compose state, so a change in Settings recomposes at once.
            SmartGoIPTVTheme(theme = settings.currentTheme) {
                CompositionLocalProvider(
                    LocalStrings provides getStrings(settings.currentLanguage),
                    LocalDeviceConfiguration provides rememberDeviceConfiguration(),
                ) {
                    SmartGoNavGraph()
                }
            }
        }
    }
}
