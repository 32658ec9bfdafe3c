package com.lordabex.lordabex.android.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.lordabex.lordabex.android.R

@Composable
private fun PreviewFirstActionText(
    entry: MainMenuEntry,
    showTitle: Boolean,
    showSubtitle: Boolean,
    titleSize: TextUnit,
    subtitleSize: TextUnit,
    titleColor: Color,
    subtitleColor: Color,
    titleWeight: FontWeight,
    modifier: Modifier = Modifier
) {
    // The 6.dp gap appears only between title and subtitle.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(if (showSubtitle) 6.dp else 0.dp),
        horizontalAlignment = Alignment.Start
    ) {
        if (showTitle) {
            // softWrap is false, so text breaks only at explicit newlines, at most two lines, and
            // the rest is clipped without an ellipsis.
            Text(
                text = stringResource(entry.titleRes),
                color = titleColor,
                fontSize = titleSize,
                fontWeight = titleWeight,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Clip,
                softWrap = false,
                maxLines = 2
            )
        }
        // An entry with no subtitleRes shows only its title, even when showSubtitle is true.
        if (showSubtitle && entry.subtitleRes != null) {
            Text(
                text = stringResource(entry.subtitleRes),
                color = subtitleColor,
                fontSize = subtitleSize,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Clip,
                softWrap = false,
                maxLines = 2
            )
        }
    }
}

@Composable
private fun PreviewFirstMenuIcon(
    entry: MainMenuEntry,
    size: Dp,
    tint: Color,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // A null contentDescription keeps accessibility services from announcing the icon.
        Icon(
            imageVector = previewFirstIcon(entry),
            contentDescription = null,
            modifier = Modifier.size(size),
            tint = tint
        )
    }
}

private fun previewFirstIcon(entry: MainMenuEntry): ImageVector {
    // The when is an expression with no else branch, so a new MainDestination value will not
    // compile until it gets an icon here.
    return when (entry.destination) {
        MainDestination.Product -> Icons.Filled.Devices
        MainDestination.Preview -> Icons.Filled.CameraAlt
        MainDestination.File -> Icons.Filled.FolderOpen
        MainDestination.Setting -> Icons.Filled.Settings
    }
}

@Composable
private fun PreviewFirstChevron(
    size: Dp,
    tint: Color? = null,
    modifier: Modifier = Modifier
) {
    // Without an explicit tint, fall back to the primary font color.
    val baseTint = tint ?: colorResource(R.color.primary_font_color).copy(alpha = 0.74f)
    // copy(alpha) replaces alpha rather than scaling it, so the chevron always draws at 0.86
    // alpha, whatever tint arrives. The size is padded by 8.dp, so size 12.dp draws a 20.dp
    // chevron.
    Icon(
        imageVector = Icons.Outlined.ChevronRight,
        contentDescription = null,
        modifier = modifier.size(8.dp + size),
        tint = baseTint.copy(alpha = 0.86f)
    )
}
