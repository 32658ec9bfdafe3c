/*
 * Draws one row of a media file list with Jetpack Compose, along with the thumbnail and
 * progress-ring pieces that row uses. FileListItem works out a local path, which is null for a
 * remote item that is not downloaded yet, and passes it to ThumbnailSlot. ThumbnailSlot then shows
 * a type icon, a photo thumbnail or a video thumbnail. Photo and video thumbnails load through
 * Coil's AsyncImage. Their cache keys include the file's size and modification time, so a change
 * to either gives a new key. Video frames are made off the main thread by ThumbnailCache, and
 * RingProgress draws download progress as a circular arc with a percentage.
 */
package com.lordabex.lordabex.android.view

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.IosShare
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.SmartDisplay
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import com.lordabex.lordabex.android.R
import com.lordabex.lordabex.android.model.MediaItemViewModel
import com.lordabex.lordabex.android.util.ThumbnailCache
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lays out a 70dp row with the thumbnail, name and "date | size" pinned left and the actions
 * pinned right. The Divider is emitted after the Box as a sibling, so the caller's layout decides
 * how the two stack.
 */
@Composable
fun FileListItem(
    item: MediaItemViewModel,
    defaultFontColor: Color,
    isEditMode: Boolean,
    onToggleChecked: () -> Unit = {},
    onDisplayMedia: () -> Unit = {},
    onShareMedia: () -> Unit = {},
    itemFontSize: Int = 14,
    itemIconSize: Int = 30
) {
    // downloadRevision is a remember key so the path is recomputed when a download finishes;
    // isDownloaded itself is not a key. A remote item that is not downloaded gives null, and
    // ThumbnailSlot then shows a plain type icon instead of reading a file.
    val mediaPath = remember(item.model.isRemote, item.name, item.model.path, item.downloadRevision) {
        if (item.model.isRemote) {
            if (item.isDownloaded) {
                item.getResolvedLocalPath()
            } else {
                null
            }
        } else {
            item.getResolvedLocalPath()
        }
    }

    Box(
        modifier = Modifier
            .height(70.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .offset(x=10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            ThumbnailSlot(
                localPath = mediaPath,
                isVideo = item.isVideo,
                defaultFontColor = defaultFontColor,
                size = itemIconSize.dp
            )
            Column(
                modifier=Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text( text = item.name, color = defaultFontColor, fontSize=(itemFontSize).sp)
                Text( text = "${item.date} | ${item.size}", color = defaultFontColor, fontSize=(itemFontSize).sp)
            }
        }
        Row(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .offset(x=-10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // In edit mode the display and share actions are replaced by a single check toggle.
            // Reading isChecked.value here makes the icon recompose when the toggle flips.
            if (isEditMode) {
                Icon(
                    imageVector = if (item.isChecked.value) Icons.Outlined.CheckCircle else Icons.Outlined.Circle,
                    contentDescription = "",
                    modifier = Modifier
                        .size(itemIconSize.dp)
                        .clickable(onClick = onToggleChecked),
                    tint = defaultFontColor
                )
            } else {
                // While a download runs, the ring takes the place of the display/download icon but
                // share stays visible. RingProgress clamps the value, so out-of-range progress is
                // safe to pass.
                if (item.isDownloading.value) {
                    RingProgress(progress = item.progress.value.toDouble(), size = itemIconSize.dp, color = defaultFontColor, lineWidth = 5.dp)
                }
                else {
                    // Both icons call onDisplayMedia: the play icon when downloaded, the download
                    // icon otherwise, so the caller must tell the two cases apart.
                    Icon(
                        imageVector = if (item.isDownloaded) Icons.Outlined.SmartDisplay else Icons.Outlined.Download,
                        contentDescription = "",
                        modifier = Modifier
                            .size(itemIconSize.dp)
                            .clickable(onClick = onDisplayMedia),
                        tint = defaultFontColor
                    )
                }
                Icon(
                    imageVector = Icons.Outlined.IosShare,
                    contentDescription = "",
                    modifier = Modifier
                        .size(itemIconSize.dp)
                        .clickable(onClick = onShareMedia),
                    tint = defaultFontColor
                )
            }
        }
    }
    // divider
    Divider(modifier = Modifier.padding(horizontal = 5.dp))
}

/**
 * The default modifier is built from size, so a caller that passes its own modifier must size it
 * itself. A null path shows a movie or image icon matching isVideo; otherwise the file's type
 * picks the video or photo loader.
 */
@Composable
fun ThumbnailSlot(
    localPath: String?,
    isVideo: Boolean,
    defaultFontColor: Color,
    size: Dp,
    modifier: Modifier = Modifier.size(size),
    contentScale: ContentScale = ContentScale.Crop
) {
    when {
        localPath == null -> {
            Icon(
                imageVector = if (isVideo) Icons.Outlined.Movie else Icons.Outlined.Image,
                contentDescription = "",
                modifier = modifier,
                tint = defaultFontColor
            )
        }
        isVideo -> {
            VideoThumbnail(
                mediaPath = localPath,
                defaultFontColor = defaultFontColor,
                fallbackSize = size,
                modifier = modifier,
                contentScale = contentScale
            )
        }
        else -> {
            PhotoThumbnail(
                mediaPath = localPath,
                defaultFontColor = defaultFontColor,
                fallbackSize = size,
                modifier = modifier,
                contentScale = contentScale
            )
        }
    }
}

@Composable
private fun PhotoThumbnail(
    mediaPath: String,
    defaultFontColor: Color,
    fallbackSize: Dp,
    modifier: Modifier,
    contentScale: ContentScale
) {
    val context = LocalContext.current
    // The cache key reads the file's modification time and length only when mediaPath or
    // fallbackSize changes, not on every recomposition.
    val request = remember(mediaPath, fallbackSize) {
        val cachedKey = thumbnailCacheKey(
            path = mediaPath,
            type = "photo",
            fallbackSize = fallbackSize
        )
        // The memory and disk layers get the same key, so a hit in either refers to the same file
        // state.
        ImageRequest.Builder(context)
            .data(File(mediaPath))
            .memoryCacheKey(cachedKey)
            .diskCacheKey(cachedKey)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .build()
    }
    AsyncImage(
        model = request,
        contentDescription = "",
        modifier = modifier.clip(RoundedCornerShape(4.dp)),
        contentScale = contentScale
    )
}

@Composable
private fun VideoThumbnail(
    mediaPath: String,
    defaultFontColor: Color,
    fallbackSize: Dp,
    modifier: Modifier,
    contentScale: ContentScale
) {
    val context = LocalContext.current
    // The placeholder icon's size comes from a dimension resource rather than the slot size, and
    // it is centred in the slot.
    val placeholderIconSize = dimensionResource(R.dimen.media_placeholder_icon_size)
    val thumbnailFile = remember(mediaPath) {
        // Seeding from an existing cached file lets an already-generated thumbnail show on the
        // first frame without waiting for the effect. Keying on mediaPath resets this state when
        // the row shows a different video.
        mutableStateOf(ThumbnailCache.cachedFileIfExists(mediaPath))
    }

    // Runs again for each new mediaPath and generates a frame only when none was cached, on the IO
    // dispatcher. If generation yields null, the placeholder stays.
    LaunchedEffect(mediaPath) {
        if (thumbnailFile.value == null) {
            thumbnailFile.value = withContext(Dispatchers.IO) {
                ThumbnailCache.ensureVideoThumbnail(mediaPath)
            }
        }
    }

    val file = thumbnailFile.value
    if (file == null) {
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            Icon(
                imageVector = Icons.Outlined.Movie,
                contentDescription = "",
                modifier = Modifier.size(placeholderIconSize),
                tint = defaultFontColor
            )
        }
    } else {
        // The key is built from the generated thumbnail file's path, and the "video-png" type
        // keeps it apart from photo keys.
        val request = remember(file.absolutePath, fallbackSize) {
            val cachedKey = thumbnailCacheKey(
                path = file.absolutePath,
                type = "video-png",
                fallbackSize = fallbackSize
            )
            ImageRequest.Builder(context)
                .data(file)
                .memoryCacheKey(cachedKey)
                .diskCacheKey(cachedKey)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .build()
        }
        AsyncImage(
            model = request,
            contentDescription = "",
            modifier = modifier.clip(RoundedCornerShape(4.dp)),
            contentScale = contentScale
        )
    }
}

/**
 * Example: path "/m/a.jpg", type "photo", 30dp gives
 * "file-thumb:photo:30.0:/m/a.jpg:<mtime>:<length>", since Dp.value is a Float. For a missing
 * file, java.io.File reports 0 for both the time and the length.
 */
private fun thumbnailCacheKey(path: String, type: String, fallbackSize: Dp): String {
    val file = File(path)
    return "file-thumb:$type:${fallbackSize.value}:$path:${file.lastModified()}:${file.length()}"
}

@Composable
fun RingProgress(progress: Double, size: Dp, color: Color, lineWidth: Dp = 2.dp, showText: Boolean = true) {
    // Example: 1.3 becomes 1.0, a full circle, and -0.2 becomes 0.0, no arc.
    val clampedProgress = progress.coerceIn(0.0, 1.0)
    // Example: 0.25 gives a 90-degree sweep.
    val sweepAngle = (360 * clampedProgress).toFloat()
    // toInt truncates, so 0.999 shows "99%" and only exactly 1.0 shows "100%".
    val progressText = "${(clampedProgress * 100).toInt()}%"
    Box(
        modifier = Modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        Canvas(modifier = Modifier.size(size)) {

            // Inside the Canvas, size still means the Dp parameter, because a parameter takes
            // priority over DrawScope.size. Subtracting the line width keeps the centred stroke
            // inside the canvas. Example: 30dp with a 5dp line gives a 12.5dp radius, and the
            // outer edge lands at 15dp.
            val radius = (size.toPx() - lineWidth.toPx()) / 2
            val center = size.toPx() / 2

            // Draws a faint full-circle track at 15% alpha behind the progress arc.
            drawCircle(
                color = color.copy(alpha = 0.15f),
                radius = radius,
                style = Stroke(width = lineWidth.toPx())
            )

            // Starts at -90 degrees, which is twelve o'clock, and sweeps clockwise. The square
            // bounds are centred on the canvas so the arc lies on the track.
            drawArc(
                color = color,
                startAngle = -90f,
                sweepAngle = sweepAngle,
                useCenter = false,
                topLeft = Offset(center - radius, center - radius),
                size = Size(radius * 2, radius * 2),
                style = Stroke(width = lineWidth.toPx())
            )
        }
        if (showText) {
            // The text scales with the ring: 30dp gives 6.6sp. maxLines = 1 keeps the text on a
            // single line.
            Text(
                text = progressText,
                color = color,
                fontSize = (0.22f * size.value).sp,
                maxLines = 1
            )
        }
    }
}
