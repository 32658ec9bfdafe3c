/*
 * Shows a settings screen made of labelled rows under grey section headers, inside the app theme
 * and an edge-root wrapper. Drawer visibility comes from a SettingViewModel's uiState, and the
 * drawer menu slides in or out to match; the nav bar button opens it and taps on empty background
 * close it. The privacy and contact rows appear only when their AppConfig flags are set, and both
 * open WebsiteActivity with a title resource ID and a URL. The About rows show the app version and
 * the firmware version held by the shared CommonViewModel.
 */
package com.lordabex.lordabex.android

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.annotation.StringRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.android.model.CommonViewModel
import com.lordabex.lordabex.android.model.SettingViewModel
import com.lordabex.lordabex.android.ui.theme.LordabexTheme
import com.lordabex.lordabex.android.view.AppEdgeRoot
import com.lordabex.lordabex.android.view.DrawerMenu
import com.lordabex.lordabex.android.view.NavBar
import org.zdc.common.util.getAppVersion

class SettingActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            LordabexTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    AppEdgeRoot{
                        SettingView()
                    }
                }
            }
        }
    }

    /**
     * Styling shared by Header and ListRow. marginLeft also indents the whole list column, so each
     * row is inset once by the column padding and again by its own horizontal padding.
     */
    private val headerColor = Color.Gray
    private val marginLeft = 10.dp

    private val headFontSize = 12.sp
    private val rowFontSize = 16.sp

    @Composable
    fun SettingView(){
        // viewModel() returns the instance held by the activity's ViewModelStore, so the drawer
        // state lasts across recompositions instead of being recreated on each pass.
        val vm: SettingViewModel = viewModel()
        val uiState = vm.uiState.collectAsState()
        val interactionSource = remember { MutableInteractionSource() }

        // Drives the drawer's horizontal offset. Showing it animates toward 0 dp and hiding it
        // animates toward -180 dp, each over 200 ms, so closing slides the menu 180 dp to the
        // left.
        val menuAnimation by animateFloatAsState(targetValue = if (uiState.value.showDrawerMenu) 0f else -180f, tween(durationMillis = 200), label = "")

        // The full-screen clickable has no indication, so a tap anywhere not taken by a clickable
        // child closes the drawer without a ripple. The remembered interaction source keeps one
        // instance across recompositions.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    vm.closeDrawerMenu()
                }
            ){
            Column (modifier = Modifier.background(Color(0xFFF2F2F6)).fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start){

                NavBar(R.string.settings, onShowDrawer = {
                    vm.openDrawerMenu()
                }, content = `ComposableSingletons$SettingActivityKt`.emptyBox)

                Column (modifier = Modifier
                    .padding(PaddingValues(start = marginLeft))
                    .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // The privacy section and its header appear only when AppConfig.getHasPrivacy() is
                    // set.
                    if(AppConfig.getHasPrivacy()){
                        Header(R.string.privacy_and_terms)
                        // stringResource can only run during composition, so the URL is resolved
                        // here and captured by the click lambda rather than looked up inside it.
                        val url = stringResource(id = R.string.privacy_url)
                        ListRow(R.string.privacy_policy, null) { openWebsite(R.string.privacy_policy, url) }
                    }

                    Header(R.string.about)
                    val context = LocalContext.current
                    val appVersion = getAppVersion(context)
                    // A non-null detail makes ListRow draw the value text on the right instead of
                    // a chevron. Passing null for onClick leaves the row tappable, but a tap does
                    // nothing.
                    ListRow(R.string.app_version, appVersion, null)

                    // Read during composition from the shared view model. If it is null, the row
                    // shows a chevron instead of a version.
                    val firmwareVersion = CommonViewModel.shared.deviceFw.value
                    ListRow(R.string.firmware_version, firmwareVersion, null)

                    if(AppConfig.getHasContact()){
                        val url = stringResource(id = R.string.about_us_url)
                        ListRow(R.string.contact_us, null) { openWebsite(R.string.contact_us, url) }
                    }
                }

            }
            // Drawn after the Column, so it is layered over the list, and its x offset follows
            // menuAnimation.
            DrawerMenu(modifier = Modifier.offset(menuAnimation.dp))
        }

    }

    /**
     * Composes the same SettingView, with the same view model and drawer behaviour.
     */
    @Composable
    fun DefaultSettingView() {
        SettingView()
    }

    @Composable
    fun Header(@StringRes title : Int) {
        Text(stringResource(id = title),
            color = headerColor,
            fontSize = headFontSize,
            modifier = Modifier
        )
    }

    @Composable
    fun ListRow(@StringRes title: Int, detail: String? = null, onClick: (() -> Unit)? = null) {
        Box (modifier = Modifier
            .background(Color.White)
            .padding(horizontal = marginLeft)
            .height(50.dp)
            .clickable { onClick?.invoke() }
            .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ){
            Text(stringResource(id = title), color = Color.Black, fontSize = rowFontSize, modifier = Modifier.align(
                Alignment.CenterStart))
            if (detail != null) {
                Text(detail, color = Color.Black, fontSize = rowFontSize, modifier = Modifier.align(
                    Alignment.CenterEnd))
            } else {
                Icon(imageVector = Icons.Outlined.ChevronRight, contentDescription = "", modifier = Modifier.size(30.dp).align(
                    Alignment.CenterEnd), tint = Color.Gray)
            }


        }
    }

    /**
     * The title goes under "title" as an Int string resource ID, not as text, and the URL goes
     * under "url". Whoever reads these extras gets those keys and types.
     */
    private fun openWebsite(@StringRes title: Int, url: String) {
        val intent = Intent(this, WebsiteActivity::class.java)
        intent.putExtra("title",title)
        intent.putExtra("url",url)
        startActivity(intent)
    }

}
