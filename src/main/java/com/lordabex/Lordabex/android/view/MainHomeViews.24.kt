package com.lordabex.lordabex.android.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Content of a device hub action card: with a label, the icon sits on top and the
// label with a chevron at the bottom; without one, icon and title are centered.
@Composable
private fun ColumnScope.DeviceHubActionCardContent(
    labelRes: Int?,
    metrics: DeviceHubMetrics,
    config: MainHomeConfig,
    entry: MainMenuEntry,
    color: Color
) {
    if (labelRes != null) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = metrics.panelHorizontalPadding,
                    top = metrics.panelVerticalPadding,
                    end = metrics.panelHorizontalPadding,
                    bottom = metrics.panelVerticalPadding
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The full-width box centers the icon even though this column aligns its children to
            // the start.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(entry.iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(metrics.actionIconSize),
                    contentScale = ContentScale.Fit
                )
            }
            // Takes all free height left after the icon, which pushes the title and label row to
            // the bottom edge. This works because the column fills the card's height; in a column
            // that wraps its content, the spacer would have no room to take.
            Spacer(Modifier.weight(1f))
            if (config.showMenuTitle) {
                Text(
                    text = stringResource(entry.titleRes),
                    color = color,
                    fontSize = metrics.actionTitleSize,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The spacer sits inside the check, so hiding the title leaves no extra gap above
                // the label.
                Spacer(Modifier.height(10.dp))
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The weight gives the label only the width the chevron leaves, so a long label
                // wraps and then ends in an ellipsis after two lines instead of pushing the
                // chevron out.
                Text(
                    text = stringResource(labelRes),
                    modifier = Modifier.weight(1f),
                    color = color.copy(alpha = 0.68f),
                    fontSize = 18.sp,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // The row aligns to the top, so this 1dp nudge lines the chevron up with the
                // label's first line, not with the middle of a two-line label.
                Icon(
                    imageVector = Icons.Outlined.ChevronRight,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 1.dp)
                        .size(metrics.actionArrowSize),
                    tint = color.copy(alpha = 0.72f)
                )
            }
        }
    } else {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(entry.iconRes),
                contentDescription = null,
                modifier = Modifier.size(metrics.actionIconSize),
                contentScale = ContentScale.Fit
            )
            if (config.showMenuTitle) {
                Spacer(Modifier.height(10.dp))
                // Without a label the title may use two centered lines, where the labelled layout
                // allows one.
                MainMenuTitleText(
                    stringResource(entry.titleRes),
                    color,
                    metrics.actionTitleSize,
                    FontWeight.SemiBold,
                    2,
                    TextAlign.Center,
                    Modifier.fillMaxWidth()
                )
            }
        }
    }
}
