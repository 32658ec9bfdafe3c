/*
 * Listener for player events; every method has an empty default, so implementers override only
 * what they need.
 */
package com.garlevik.fliveplayer

/**
 * 播放器监听
 */
interface IGarlevikPlayerCallback {
    fun onMessage(message: String) {}
    fun onFpsCallback(frame: Int) {}
    fun onPlayerError(code: Int, message: String) {}
    fun onStreamingStateChanged(streaming: Boolean, error: String?) {}
    fun onVideoSizeChanged(width: Int, height: Int) {}
}
