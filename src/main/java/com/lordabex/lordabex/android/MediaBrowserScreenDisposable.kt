/*
 * Releases every GSY video player once a Compose DisposableEffect using this result is disposed.
 */
package com.lordabex.lordabex.android

import androidx.compose.runtime.DisposableEffectResult
import com.shuyu.gsyvideoplayer.GSYVideoManager

class MediaBrowserScreenDisposable : DisposableEffectResult {
    override fun dispose() {
        GSYVideoManager.releaseAllVideos()
    }

}
