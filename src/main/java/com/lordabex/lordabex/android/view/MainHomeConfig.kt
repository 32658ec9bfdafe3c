package com.lordabex.lordabex.android.view

import androidx.annotation.DrawableRes
import androidx.compose.ui.unit.Dp

/**
 * 메인 홈 화면의 템플릿, 이미지 리소스, 표시 여부, 크기와 카드 스타일 설정을 한 곳에 모은다.
 */
data class MainHomeConfig(
    val template: MainHomeTemplate,
    @DrawableRes val backgroundRes: Int,
    @DrawableRes val logoRes: Int,
    @DrawableRes val productImageRes: Int,
    val showLogo: Boolean,
    val showAppTitle: Boolean,
    val showMenuTitle: Boolean,
    val showConnection: Boolean,
    val useBackgroundScrim: Boolean,
    val contentMaxWidth: Dp,
    val showDeviceVisual: Boolean,
    val primaryDestination: MainDestination,
    val cardCornerRadius: Dp,
    val cardAlpha: Float
)
