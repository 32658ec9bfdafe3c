/*
 * Wraps a native GStreamer-based player behind JNI. Control calls such as play, setVideoPath and
 * startRecord go straight to external functions, while native code calls back into setMessage,
 * onFps, onPlayerError, onStreamingStateChanged and onVideoSizeChanged, which relay to the
 * optional playerCallback. Before any instance is used, boot must run once: the companion's init
 * block loads the native libraries, then GStreamer.init gets the Context and nativeClassInit runs.
 * The url field only mirrors the last path given to setVideoPath; every other state query asks
 * native code.
 */
package com.garlevik.fliveplayer

import android.content.Context
import android.util.Log
import android.view.Surface
import org.freedesktop.gstreamer.GStreamer

class GarlevikPlayer {

    companion object {
        const val TAG = "GarlevikPlayer"

        @JvmStatic
        external fun nativeClassInit(): Boolean

        /**
         * Runs once, when the companion is first initialised, so both native libraries are loaded
         * before boot or any external function here runs.
         */
        init {
            Log.e(TAG, "garlevik player init, load gstreamer lib...")

            System.loadLibrary("gstreamer_android")

            System.loadLibrary("fliveplayer")
        }

        /**
         * GStreamer.init is given the Context before nativeClassInit runs, and the Boolean that
         * nativeClassInit returns is discarded.
         */
        fun boot(context: Context) {
            Log.e(TAG, "garlevik player boot! init gstreamer")

            GStreamer.init(context)

            nativeClassInit()
        }
    }

    /**
     * 与C++相关
     */
    private var nativeCustomData = 0L
    private external fun nativeInit()
    private external fun nativeFinalize()
    private external fun nativeSurfaceInit(surface: Any?)
    private external fun nativePlay()
    private external fun nativePause()
    private external fun nativeRestart()
    private external fun nativeStop()
    private external fun nativeSetVideoUrl(path: String)
    private external fun nativeSurfaceFinalize()
    private external fun nativeIsRecording(): Boolean
    private external fun nativeIsStreaming(): Boolean
    private external fun nativeIsPlaying(): Boolean
    private external fun nativeTakePhoto(photo_path: String)
    private external fun nativeStartRecord(video_path: String)
    private external fun nativeStopRecord()
    private external fun nativeStartStream(stream_url: String)
    private external fun nativeStopStream()


    /**
     * native回调
     */

    private var playerCallback: IGarlevikPlayerCallback? = null

    /**
     * Holds the last argument to setVideoPath, null included; native code never updates it.
     */
    private var url: String? = null

    /**
     * 初始化成功回调
     */
    fun onGStreamerInitialized() {
        Log.d(TAG, "onGStreamerInitialized: gstreamer initialized")
    }

    /**
     * 信息显示回调
     */
    fun setMessage(message: String) {
        playerCallback?.onMessage(message)
    }

    /**
     * 帧数变化
     */
    fun onFps(frame: Int) {
        playerCallback?.onFpsCallback(frame)
    }

    /**
     * fliveplayerError
     */
    fun onPlayerError(code: Int, message: String) {
        playerCallback?.onPlayerError(code, message)
    }

    /**
     * 当前的推流状态发生变化
     */
    fun onStreamingStateChanged(streaming: Boolean, error: String?) {
        playerCallback?.onStreamingStateChanged(streaming, error)
    }


    /**
     * 播放器方法
     */
    fun play() {
        nativePlay()
    }

    fun stop() {
        nativeStop()
    }

    fun pause() {
        nativePause()
    }

    fun restart() {
        nativeRestart()
    }

    /**
     * A null path is sent to native code as an empty string and then stops playback, but url stays
     * null, so getVideoPath returns null rather than "".
     */
    fun setVideoPath(path: String?) {
        url = path
        nativeSetVideoUrl(path ?: "")
        if (path == null) {
            nativeStop()
        }
    }

    fun getVideoPath(): String? {
        return url
    }


    fun initPlayer() {
        nativeInit()
    }

    fun destroyPlayer() {
        nativeFinalize()
    }

    fun surfaceInit(surface: Surface) {
        nativeSurfaceInit(surface)
    }

    fun surfaceFinalize() {
        nativeSurfaceFinalize()
    }

    /**
     * Passing null drops every relayed native event, since each relay method uses a safe call on
     * this field.
     */
    fun setPlayerCallback(callback: IGarlevikPlayerCallback?) {
        this.playerCallback = callback
    }

    fun startRecord(path: String) {
        nativeStartRecord(path)
    }

    fun stopRecord() {
        nativeStopRecord()
    }

    fun startStream(url: String) {
        nativeStartStream(url)
    }

    fun stopStream() {
        nativeStopStream()
    }

    fun takePhoto(path: String) {
        nativeTakePhoto(path)
    }


    /**
     * Only logs; the byte data is not passed to the callback.
     */
    @Suppress("unused")
    fun onVideoParsedData(data: ByteArray) {
        Log.e(TAG, "===> onVideoParsedData")
    }

    @Suppress("unused")
    fun onVideoDecodedData(data: ByteArray) {
        Log.e(TAG, "===> onVideoDecodedData")
    }

    /**
     * Logs the new size and forwards it to the callback, if one is set.
     */
    @Suppress("unused")
    fun onVideoSizeChanged(width: Int, height: Int) {
        Log.e(TAG, "onVideoSizeChanged! width: $width, height: $height")
        playerCallback?.onVideoSizeChanged(width, height)
    }

    fun isRecording(): Boolean {
        return nativeIsRecording()
    }

    fun isPlaying(): Boolean {
        return nativeIsPlaying()
    }

    fun isStreaming(): Boolean {
        return nativeIsStreaming()
    }
}
