package com.obbedex.smartgoiptv.ui.screens.downloads
