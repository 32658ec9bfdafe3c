/*
 * Carries the channel number, which is sent as the channel query parameter.
 */
package com.lordabex.lordabex

data class GetImageParams(val channel: Int)
