package com.obbedex.smartgoiptv.data

/**
 * Each program is in exactly one of these three states.
 */
enum class ProgramStatus {
    LIVE,      // Programa actualmente en emisión
    PAST,      // Programa ya emitido
    UPCOMING   // Programa que va a emitirse
}
