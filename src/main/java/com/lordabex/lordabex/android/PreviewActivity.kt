/*
 * Hosts the preview screen in Compose and links a SurfaceView's lifecycle and the activity's
 * visibility to PreviewViewModel. The SurfaceView is built once in onCreate and passed into the
 * composable. Its holder callbacks tell the view model when a drawing surface becomes usable and
 * when it goes away. onResume and onStop switch the keep-screen-on flag and start or stop the view
 * model, passing along whether the stop comes from a configuration change.
 */
package com.lordabex.lordabex.android

import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.lordabex.lordabex.android.model.PreviewViewModel
import com.lordabex.lordabex.android.ui.theme.LordabexTheme
import com.lordabex.lordabex.android.view.AppEdgeRoot
import com.lordabex.lordabex.android.view.PreviewScreen
import org.zdc.common.ext.keepScreenOn
import org.zdc.common.ext.simpleClassName
import org.zdc.common.util.DLog

class PreviewActivity : ComponentActivity(), SurfaceHolder.Callback {
    /**
     * viewModels() scopes this to the activity, so it survives rotation while the activity and its
     * SurfaceView are recreated.
     */
    private val previewViewModel: PreviewViewModel by viewModels()

    /**
     * Makes sure the view model gets the surface once per surface lifetime, not on every size or
     * format change.
     */
    private var surfaceInitialized = false
    private lateinit var surfaceView: SurfaceView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        surfaceView = SurfaceView(this)
        // The callback is registered before the view enters the composition, so the first surface
        // events reach this activity.
        surfaceView.holder.addCallback(this)

        setContent {
            // Each new UI state from the view model recomposes the screen.
            val uiState by previewViewModel.getUiState().collectAsState()
            LordabexTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    AppEdgeRoot { isPortrait ->
                        PreviewScreen(previewViewModel, uiState, surfaceView, isPortrait)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        keepScreenOn(true)
        previewViewModel.onScreenStarted()
    }

    override fun onStop() {
        // The view model learns whether this stop is part of a configuration change.
        previewViewModel.onScreenStopped(isChangingConfigurations)
        keepScreenOn(false)
        super.onStop()
    }

    override fun onDestroy() {
        // This only logs; neither case does any cleanup here.
        if (isChangingConfigurations) {
            DLog.e(simpleClassName(), "rotate skip player destroy")
        }
        super.onDestroy()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        DLog.e(TAG, "surfaceCreated")
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {
        DLog.e(TAG, "surfaceChanged: format=$format, size=${width}x$height")
        // surfaceChanged always follows surfaceCreated at least once, so the surface is handed
        // over here with its size known. Later changes are only logged.
        if (!surfaceInitialized) {
            previewViewModel.onSurfaceAvailable(holder.surface)
            surfaceInitialized = true
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        DLog.e(TAG, "surfaceDestroyed")
        previewViewModel.onSurfaceDestroyed(holder.surface)
        // Cleared so that a recreated surface is handed to the view model again.
        surfaceInitialized = false
    }

    companion object {
        const val TAG = "PreviewActivity"
    }
}
