package com.lordabex.lordabex.android.view

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * 메인 메뉴 진입 카드 메타데이터.
 */
internal data class MainMenuEntry(
    val destination: MainDestination,
    @DrawableRes val iconRes: Int,
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int? = null
)
