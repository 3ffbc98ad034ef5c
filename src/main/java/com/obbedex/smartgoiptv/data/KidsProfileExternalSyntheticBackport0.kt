package com.obbedex.smartgoiptv.data
