/*
 * Lists the pseudo-color choices in declaration order; each constant carries the @StringRes id of
 * the title shown for it.
 */
package com.lordabex.lordabex.model

import androidx.annotation.StringRes
import com.lordabex.lordabex.android.R

enum class PseudoColor(@StringRes val title: Int) {
    WhiteHeat(R.string.white_heat),
    BlackHeat(R.string.black_heat),
    IronRed(R.string.iron_red),
    RedHeat(R.string.red_heat),
    GreenHeat(R.string.green_heat),
    Fusion(R.string.fusion),
    Sky(R.string.sky),
    Bird(R.string.bird)
}
