package com.lordabex.lordabex.android.view

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Panel de menú minimalista: tamaños de fila de la lista
 * (icono, caja del icono, título, alto de fila, relleno y separación).
 *
 * `current(...)` elige el juego de tablet o el compacto según el tamaño
 * de pantalla.
 */
internal data class MinimalListMetrics(
    val iconSize: Dp,
    val iconBoxSize: Dp,
    val titleSize: TextUnit,
    val itemHeight: Dp,
    val horizontalPadding: Dp,
    val spacing: Dp
) {
    companion object {
        /**
         * Compact leaves 10 dp between icon and icon box (22 vs 32), while tablet leaves 14 dp (32
         * vs 46).
         */
        val compact = MinimalListMetrics(
            iconSize = 22.dp,
            iconBoxSize = 32.dp,
            titleSize = 14.sp,
            itemHeight = 54.dp,
            horizontalPadding = 16.dp,
            spacing = 10.dp
        )
        val tablet = MinimalListMetrics(
            iconSize = 32.dp,
            iconBoxSize = 46.dp,
            titleSize = 18.sp,
            itemHeight = 74.dp,
            horizontalPadding = 22.dp,
            spacing = 14.dp
        )

        /**
         * Only a true isLargeScreen gets tablet; every other screen gets compact, since there is
         * no middle set.
         */
        fun current(isLargeScreen: Boolean): MinimalListMetrics =
            if (isLargeScreen) tablet else compact
    }
}
