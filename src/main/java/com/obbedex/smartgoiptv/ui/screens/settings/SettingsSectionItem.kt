/*
 * Renders one entry of the settings section list, highlighted when it equals selectedSection;
 * clicking it reports that section through onSectionSelected.
 */
package com.obbedex.smartgoiptv.ui.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import kotlin.enums.EnumEntries

@Composable
@Suppress("LongMethod", "LongParameterList")
internal fun settingsSectionItem(
    parentScope: LazyItemScope,
    settingsSections: EnumEntries<SettingsSection>,
    selectedSection: SettingsSection,
    onSectionSelected: (SettingsSection) -> Unit,
    index: Int
) {
    // index must lie within settingsSections, because an out-of-range value throws
    // IndexOutOfBoundsException.
    val section = settingsSections[index]
    val isSelected = section == selectedSection
    SettingsNavItem(
        item = section,
        isSelected = isSelected,
        onClick = { onSectionSelected(section) }
    )
}
