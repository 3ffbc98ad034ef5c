package com.obbedex.smartgoiptv.ui.components
