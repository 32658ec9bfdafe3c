/*
 * Shows a web page in an in-app WebView under a navigation bar with a back arrow. The launching
 * intent supplies a string resource for the bar's title and the URL; onCreate reads both and
 * passes them to WebsiteView inside the app theme and AppEdgeRoot. PDF links are shown through the
 * Google Docs viewer.
 */
package com.lordabex.lordabex.android

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBackIosNew
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import com.lordabex.lordabex.android.ui.theme.LordabexTheme
import com.lordabex.lordabex.android.view.AppEdgeRoot
import com.lordabex.lordabex.android.view.NavBar

class WebsiteActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there is no "title" extra, the title falls back to R.string.about.
        val textId = intent.getIntExtra("title", R.string.about)
        // The "url" extra is required: if it is absent, the !! throws NullPointerException before
        // any UI is set.
        val url = intent.getStringExtra("url")!!

        setContent {
            LordabexTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    AppEdgeRoot {
                        WebsiteView(title = textId, url = url)
                    }
                }
            }
        }
    }

    @Composable
    fun WebsiteView(@StringRes title: Int, url: String)
    {
        Box(Modifier.fillMaxSize())
        {
            // The NavBar sits on top, and the WebView's weight(1f) gives it all the remaining
            // height.
            Column(
                modifier = Modifier
                    .fillMaxSize()
            )
            {
                // The back arrow calls finish(), which closes this activity and returns to the
                // caller.
                NavBar(title, Icons.Outlined.ArrowBackIosNew, null, { finish() }, `ComposableSingletons$WebsiteActivityKt`.emptyBox)
                // The factory runs once and there is no update block, so recomposing with a
                // different url does not reload the page.
                AndroidView(
                    factory = {
                        WebView(it).apply {
                            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                            // Because a WebViewClient is set, followed links load inside this
                            // WebView instead of opening an external browser.
                            webViewClient = WebViewClient()
                            clipToOutline = true

                            // googledocs allows us to open pdf files embedded
                            loadUrl(if (url.lowercase().endsWith(".pdf"))
                                "https://docs.google.com/gview?embedded=true&url=$url"
                            else url)
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                )
            }
        }
    }

    @Preview
    @Composable
    fun DefaultWebSiteView() {
        WebsiteView(R.string.about, "")
    }
}
