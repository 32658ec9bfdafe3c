/*
 * Holds a message as an integer id plus arguments, which default to an empty list.
 */
package com.lordabex.lordabex.android.model

data class UiMessage(
    val resId: Int,
    val args: List<Any> = emptyList(),
)
