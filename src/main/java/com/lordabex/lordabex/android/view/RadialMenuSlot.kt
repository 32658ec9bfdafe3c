package com.lordabex.lordabex.android.view

import androidx.compose.ui.unit.Dp

/**
 * Posición de un slot del menú radial: índice de la entrada, tamaño base
 * del icono, posición relativa (`xFraction`/`yFraction`) y desplazamiento
 * vertical en `Dp`.
 */
internal data class RadialMenuSlot(
    val entryIndex: Int,
    val iconBaseSize: Dp,
    val xFraction: Float,
    val yFraction: Float,
    val yOffset: Dp
)
