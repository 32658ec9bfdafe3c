/*
 * Entry screen that logs the screen size, shows MainScreen inside the app theme and AppEdgeRoot,
 * and starts a version check. Each destination click from MainScreen goes to openDestination,
 * which maps it to an activity class and launches it.
 */
package com.lordabex.lordabex.android

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.lordabex.lordabex.android.ui.theme.LordabexTheme
import com.lordabex.lordabex.android.view.AppEdgeRoot
import com.lordabex.lordabex.android.view.MainDestination
import com.lordabex.lordabex.android.view.MainScreen
import org.zdc.common.util.DLog
import org.zdc.common.util.getScreenSizeInDp

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DLog.d(javaClass.name, "sreen size: ${getScreenSizeInDp()}")
        setContent {
            LordabexTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    AppEdgeRoot { isPortrait ->
                        MainScreen(isPortrait, onDestinationClick = ::openDestination)
                    }
                }
            }
        }
        // Called on every onCreate, so it runs again whenever the activity is recreated.
        VersionChecker.checkVersion(this)
    }

    private fun openDestination(destination: MainDestination) {
        // Used as an expression with no else branch, so every MainDestination value must map here
        // or the code won't compile.
        val activityClass = when (destination) {
            MainDestination.Product -> ProductActivity::class.java
            MainDestination.Preview -> PreviewActivity::class.java
            MainDestination.File -> FileActivity::class.java
            MainDestination.Setting -> SettingActivity::class.java
        }
        // Logs the lowercased name, for example MainDestination.Product gives "click product".
        DLog.d(javaClass.name, "click ${destination.name.lowercase()}")
        // The intent carries no extras, so the opened activity gets nothing about the click.
        val intent = Intent(this, activityClass)
        startActivity(intent)
    }
}
