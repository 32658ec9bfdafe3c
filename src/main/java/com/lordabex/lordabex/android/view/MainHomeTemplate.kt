package com.lordabex.lordabex.android.view

/**
 * 메인 홈 화면의 레이아웃 템플릿 식별자.
 */
enum class MainHomeTemplate {
    /**
     * Renaming or reordering these constants changes their name and ordinal values.
     */
    Radial,
    Dashboard,
    Hero,
    DeviceHub,
    PreviewFirst,
    SideNav,
    MinimalGrid
}
