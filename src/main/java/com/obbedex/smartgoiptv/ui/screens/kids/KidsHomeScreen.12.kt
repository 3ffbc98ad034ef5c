package com.obbedex.smartgoiptv.ui.screens.kids
