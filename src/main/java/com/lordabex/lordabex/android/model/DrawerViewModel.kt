/*
 * Keeps a drawer-open flag in a StateFlow that screens collect. openDrawerMenu and closeDrawerMenu
 * set it through update, and the product and setting screens reuse the class unchanged.
 */
package com.lordabex.lordabex.android.model

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

data class DrawerState(val showDrawerMenu: Boolean = false)

/**
 * State of a screen whose only own state is its drawer menu.
 */
open class DrawerViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(DrawerState())
    val uiState: StateFlow<DrawerState> = _uiState.asStateFlow()

    fun openDrawerMenu() {
        _uiState.update { it.copy(showDrawerMenu = true) }
    }

    fun closeDrawerMenu() {
        _uiState.update { it.copy(showDrawerMenu = false) }
    }
}

class ProductViewModel : DrawerViewModel()

class SettingViewModel : DrawerViewModel()
