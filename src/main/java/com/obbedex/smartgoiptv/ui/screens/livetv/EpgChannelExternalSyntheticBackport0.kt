package com.obbedex.smartgoiptv.ui.screens.livetv
