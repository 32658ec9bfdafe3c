/*
 * A Material 3 Typography built entirely from the library's default text styles.
 */
package com.lordabex.lordabex.android.ui.theme

import androidx.compose.material3.Typography

val Typography = Typography()
