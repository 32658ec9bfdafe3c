/*
 * Shows a product screen in an activity: a nav bar, a darkened background image, a device picture
 * and a card of device details read from the shared CommonViewModel. ProductView collects the
 * drawer flag from ProductViewModel, turns it into an animated horizontal offset, and passes the
 * flag, offset and open/close callbacks down to ProductScreen. ProductScreen stacks the content,
 * an optional tap-to-close layer and the drawer in one Box, so later children draw on top.
 * ProductContent picks a stacked or side-by-side layout from isPortrait, and the detail rows turn
 * blank or "--" values into a placeholder.
 */
package com.lordabex.lordabex.android

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lordabex.lordabex.android.model.CommonViewModel
import com.lordabex.lordabex.android.model.ProductViewModel
import com.lordabex.lordabex.android.ui.theme.LordabexTheme
import com.lordabex.lordabex.android.view.AppEdgeRoot
import com.lordabex.lordabex.android.view.DrawerMenu
import com.lordabex.lordabex.android.view.NavBar

class ProductActivity : ComponentActivity() {

    private val white = Color.White
    /**
     * Read as dp through .dp in ProductScreen, so a closed drawer sits 180dp left of the screen
     * edge; ProductScreen's parameter of the same name shadows this field there.
     */
    private val drawerOffset = -180f
    private val animationDuration = 200

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            LordabexTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    AppEdgeRoot { isPortrait ->
                        ProductView(isPortrait)
                    }
                }
            }
        }
    }

    @Composable
    fun ProductView(isPortrait: Boolean = true) {
        // viewModel() returns the instance scoped to this activity, so the drawer state survives
        // recomposition and configuration changes such as rotation.
        val viewModel: ProductViewModel = viewModel()
        val uiState by viewModel.uiState.collectAsState()
        val interactionSource = remember { MutableInteractionSource() }
        // Moves between 0 and -180 over 200 ms whenever showDrawerMenu flips, and ends at 0 when
        // open and -180 when closed; a flip mid-animation retargets from the current value.
        val drawerX by animateFloatAsState(
            targetValue = if (uiState.showDrawerMenu) 0f else drawerOffset,
            animationSpec = tween(animationDuration),
            label = ""
        )
        // Keyed on viewModel so the same function references are reused across recompositions, and
        // ProductScreen does not receive new lambdas each time uiState changes.
        val hideDrawer = remember(viewModel) { viewModel::closeDrawerMenu }
        val showDrawer = remember(viewModel) { viewModel::openDrawerMenu }

        ProductScreen(
            isPortrait = isPortrait,
            drawerVisible = uiState.showDrawerMenu,
            drawerOffset = drawerX,
            closeDrawer = hideDrawer,
            openDrawer = showDrawer,
            interactionSource = interactionSource
        )
    }

    @Composable
    fun ProductScreen(
        isPortrait: Boolean,
        drawerVisible: Boolean,
        drawerOffset: Float,
        closeDrawer: () -> Unit,
        openDrawer: () -> Unit,
        interactionSource: MutableInteractionSource
    ) {
        // Child order sets the z-order: main content first, then the scrim, then the drawer, so
        // the drawer always draws above the layer that closes it.
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
            ) {
                NavBar(
                    titleId = R.string.product_title,
                    onShowDrawer = openDrawer,
                    content = `ComposableSingletons$ProductActivityKt`.emptyBox
                )

                // Layers the cropped background image, a 42% black overlay that darkens it, and
                // the product content in that order.
                Box(modifier = Modifier.fillMaxSize()) {
                    Image(
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                        painter = painterResource(id = R.drawable.bg2),
                        contentDescription = ""
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black.copy(alpha = 0.42f))
                    )
                    ProductContent(
                        isPortrait = isPortrait
                    )
                }
            }

            // Only present while the drawer is open; it covers the whole screen so a tap anywhere
            // outside the drawer calls closeDrawer instead of reaching the content below.
            if (drawerVisible) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            closeDrawer()
                        }
                )
            }

            // Always composed, even when closed; it only slides out of view through the offset and
            // is not removed.
            DrawerMenu(
                modifier = Modifier
                    .offset(x = drawerOffset.dp)
            )
        }
    }

    @Composable
    fun ProductContent(isPortrait: Boolean) {
        // Uses the single shared instance rather than a scoped viewModel(), so these device values
        // come from wherever that instance is updated.
        val commonViewModel = CommonViewModel.shared

        // Portrait stacks the image over the panel, each capped at 420dp wide; landscape puts them
        // side by side.
        if (isPortrait) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 24.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ProductHeroImage(
                    imageRes = commonViewModel.deviceDemoDrawable.value,
                    modifier = Modifier
                        .widthIn(max = 420.dp)
                        .fillMaxWidth()
                        .aspectRatio(1.35f)
                )
                Spacer(modifier = Modifier.height(22.dp))
                ProductInfoPanel(
                    commonVM = commonViewModel,
                    modifier = Modifier
                        .widthIn(max = 420.dp)
                        .fillMaxWidth()
                )
            }
        } else {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 48.dp, vertical = 28.dp),
                horizontalArrangement = Arrangement.spacedBy(36.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With equal weights each side gets half of the row's free width; aspectRatio 1.35
                // with the 280dp height cap means, for example, a 378dp-wide slot gives an image
                // 280dp tall.
                ProductHeroImage(
                    imageRes = commonViewModel.deviceDemoDrawable.value,
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(max = 280.dp)
                        .aspectRatio(1.35f)
                )
                // widthIn caps the panel at 380dp even when its weighted half is wider.
                ProductInfoPanel(
                    commonVM = commonViewModel,
                    modifier = Modifier
                        .weight(1f)
                        .widthIn(max = 380.dp)
                )
            }
        }
    }

    @Composable
    fun ProductHeroImage(
        imageRes: Int,
        modifier: Modifier = Modifier
    ) {
        Image(
            modifier = modifier,
            contentScale = ContentScale.Fit,
            painter = painterResource(id = imageRes),
            contentDescription = ""
        )
    }

    @Composable
    fun ProductInfoPanel(
        commonVM: CommonViewModel,
        modifier: Modifier = Modifier
    ) {
        // Compares resource ids: the pill is highlighted only when the label id is exactly
        // R.string.connected, and any other status id counts as not connected.
        val connected = commonVM.connectLabel.value == R.string.connected
        Card(
            modifier = modifier,
            colors = CardDefaults.cardColors(containerColor = Color.Black.copy(alpha = 0.36f))
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 18.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = commonVM.deviceModel.value,
                    color = white,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The label text is resolved from the same id that decided the colour, so the text
                // and the highlight always stay in step.
                ConnectionStatusPill(
                    text = stringResource(id = commonVM.connectLabel.value),
                    connected = connected
                )
                // Each value goes through displayOrPlaceholder, so an empty serial number shows as
                // "---" and not as an empty right-hand cell.
                ProductInfoRow("SN", commonVM.deviceSn.value)
                ProductInfoRow("FW", commonVM.deviceFw.value)
                ProductInfoRow("HW", commonVM.deviceHw.value)
            }
        }
    }

    @Composable
    fun ConnectionStatusPill(
        text: String,
        connected: Boolean
    ) {
        // Uses a solid colour when connected and a 14% translucent white otherwise; the text stays
        // white in both cases.
        Surface(
            color = if (connected) Color(0xFF2E8B57) else Color.White.copy(alpha = 0.14f),
            shape = MaterialTheme.shapes.small
        ) {
            Text(
                text = text,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                color = white,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }

    @Composable
    fun ProductInfoRow(
        label: String,
        value: String
    ) {
        // SpaceBetween puts the label at the left edge and the value at the right edge of the full
        // card width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = label,
                color = white.copy(alpha = 0.68f),
                fontSize = 13.sp
            )
            Text(
                text = displayOrPlaceholder(value),
                color = white,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }

    private fun displayOrPlaceholder(value: String): String {
        // Both blank text and the literal "--" map to "---": "", "   " and "--" all give "---",
        // while "1.0.3" is returned unchanged.
        return if (value.isBlank() || value == "--") "---" else value
    }
}
