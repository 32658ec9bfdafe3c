/*
 * Shows the phone's or the camera's media list, filtered, sorted and selectable, and opens,
 * shares, downloads or deletes items through FileViewModel. onCreate starts a load and sets the
 * Compose content. FileView then collects uiState and redraws from it, so each tap calls a
 * view-model method and the screen follows the new state. The drawer, edit mode, messages and most
 * dialogs are flags in that state; only the none-selected warning lives in composition. Viewing
 * and sharing leave the screen through intents: MediaBrowserActivity with parallel path, name and
 * video lists, or a system chooser for sending files.
 */
package com.lordabex.lordabex.android

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDownward
import androidx.compose.material.icons.outlined.ArrowUpward
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.android.model.DownloadState
import com.lordabex.lordabex.android.model.FileDownloadManager
import com.lordabex.lordabex.android.model.FileMediaFilter
import com.lordabex.lordabex.android.model.FileSortOrder
import com.lordabex.lordabex.android.model.FileSortType
import com.lordabex.lordabex.android.model.FileState
import com.lordabex.lordabex.android.model.FileViewModel
import com.lordabex.lordabex.android.model.MediaItemViewModel
import com.lordabex.lordabex.android.ui.theme.LordabexTheme
import com.lordabex.lordabex.android.view.AppEdgeRoot
import com.lordabex.lordabex.android.view.DrawerMenu
import com.lordabex.lordabex.android.view.FileListItem
import com.lordabex.lordabex.android.view.NavBar
import org.zdc.common.ext.simpleClassName
import org.zdc.common.util.DLog

class FileActivity : ComponentActivity() {

    /**
     * Obtained through viewModels(), so its state outlives a configuration change such as
     * rotation, and every composable here reads the same instance.
     */
    val fileViewModel: FileViewModel by viewModels()

    // Hidden drawer position in dp, as on the other screens: the drawer slides from here to 0.
    private val drawerOffset = -180f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation of the activity, so a re-created activity asks the same view
        // model to load again.
        fileViewModel.loadCurrentMedia()
        setContent {
            LordabexTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // AppEdgeRoot supplies the orientation, which FileContent uses to choose one
                    // column in portrait and two otherwise.
                    AppEdgeRoot { isPortrait ->
                        FileView(isPortrait)
                    }
                }
            }
        }
    }

    @Composable
    fun FileView(isPortrait: Boolean) {
        // Each new state emitted by the view model recomposes FileView and everything it passes
        // uiState to.
        val uiState by fileViewModel.uiState.collectAsState()
        // Remembered so the scrim keeps one source across recompositions. Together with indication
        // = null, it leaves the scrim without a ripple.
        val interactionSource = remember { MutableInteractionSource() }
        // Animates over 200 ms between 0 when open and drawerOffset (-180) when closed. The closed
        // value equals DrawerMenu's 180dp width, which puts the drawer just past the left edge.
        val drawerX by animateFloatAsState(
            targetValue = if (uiState.showDrawerMenu) 0f else drawerOffset,
            animationSpec = tween(200),
            label = ""
        )
        // Read once here and passed down, so the header, counts and empty texts share one colour.
        val fontColor = colorResource(R.color.primary_font_color)
        // Asked for when a batch action finds nothing selected.
        var showNoneSelected by remember { mutableStateOf(false) }

        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.list_bg_color))
            ) {
                // The menu icon only flips the state flag; the drawer's slide follows from
                // drawerX.
                NavBar(
                    titleId = R.string.file_title,
                    onShowDrawer = fileViewModel::openDrawerMenu
                ) {
                    // Edit is offered only when something editable is shown; Done always ends edit mode.
                    if (uiState.editMode || fileViewModel.canEditVisibleFiles) {
                        Text(
                            text = stringResource(if (uiState.editMode) R.string.done else R.string.edit),
                            color = fontColor,
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 12.dp)
                                .clickable { fileViewModel.toggleEditMode() }
                        )
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // 0 is the phone, 1 the camera.
                    Chip(R.string.mobile, !uiState.showRemote, Modifier.weight(1f)) { fileViewModel.changeTarget(0) }
                    Chip(R.string.device, uiState.showRemote, Modifier.weight(1f)) { fileViewModel.changeTarget(1) }
                }
                // In edit mode the batch bar takes the place of the filter and sort bar. Its
                // callback sets the local flag that FileDialogs reads to show the none-selected
                // warning.
                if (uiState.editMode) {
                    EditBar(uiState, fontColor) { showNoneSelected = true }
                } else {
                    FilterSortBar(uiState)
                }
                // errorMessage wins when both are set. The message args are spread as format
                // arguments of its string resource, so their number has to fit its placeholders.
                val message = uiState.errorMessage ?: uiState.batchMessage
                if (message != null) {
                    // A tap clears both messages.
                    Text(
                        text = stringResource(message.resId, *message.args.toTypedArray()),
                        color = colorResource(R.color.highlight_font_color),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { fileViewModel.dismissMessages() }
                            .padding(8.dp)
                    )
                }
                // The list fills whatever height the rows above leave.
                Box(modifier = Modifier.fillMaxSize()) {
                    FileContent(uiState, isPortrait, fontColor)
                }
            }

            // While the drawer is open, a transparent full-screen layer sits over the list but
            // under the drawer, which is composed after it. Any tap outside the drawer lands on
            // this layer and closes the drawer.
            if (uiState.showDrawerMenu) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(interactionSource = interactionSource, indication = null) {
                            fileViewModel.closeDrawerMenu()
                        }
                )
            }
            // Always composed: when closed it is only shifted off screen, so the animation can
            // slide it in and out.
            DrawerMenu(modifier = Modifier.offset(x = drawerX.dp))
        }
        // Placed after the Box; AlertDialog shows in its own window, so its position in the layout
        // does not matter. The callback clears the local warning flag.
        FileDialogs(uiState, showNoneSelected) { showNoneSelected = false }
    }

    @Composable
    private fun Chip(@StringRes title: Int, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
        Box(
            modifier = modifier
                .background(
                    colorResource(if (selected) R.color.selected_color else R.color.submenu_bg_color),
                    RoundedCornerShape(6.dp)
                )
                .clickable(onClick = onClick)
                .padding(horizontal = 8.dp, vertical = 6.dp),
            contentAlignment = Alignment.Center
        ) {
            // softWrap = false keeps each label on one line even in a narrow weighted chip.
            Text(text = stringResource(title), color = Color.White, fontSize = 13.sp, softWrap = false)
        }
    }

    @Composable
    private fun FilterSortBar(uiState: FileState) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // One chip per media filter; the chip whose filter equals uiState.mediaFilter is drawn
            // as selected.
            listOf(
                FileMediaFilter.All to R.string.filter_all,
                FileMediaFilter.Photo to R.string.filter_photo,
                FileMediaFilter.Video to R.string.filter_video
            ).forEach { (filter, title) ->
                Chip(title, uiState.mediaFilter == filter) { fileViewModel.changeFilter(filter) }
            }
            // An empty box of weight 1 takes the spare width and pushes the sort labels to the
            // right end of the row.
            Box(modifier = Modifier.weight(1f))
            listOf(
                FileSortType.Time to R.string.sort_time,
                FileSortType.Size to R.string.sort_size,
                FileSortType.Name to R.string.sort_name
            ).forEach { (type, title) ->
                // Choosing the current sort again flips its order; the arrow shows that order.
                val selected = uiState.sortType == type
                Row(
                    modifier = Modifier.clickable { fileViewModel.changeSort(type) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(title),
                        color = colorResource(if (selected) R.color.selected_color else R.color.unselected_color),
                        fontSize = 13.sp,
                        softWrap = false
                    )
                    if (selected) {
                        // The arrow shows only on the selected sort: up for Asc, down otherwise,
                        // with a matching spoken description.
                        val asc = uiState.sortOrder == FileSortOrder.Asc
                        Icon(
                            imageVector = if (asc) Icons.Outlined.ArrowUpward else Icons.Outlined.ArrowDownward,
                            contentDescription = stringResource(if (asc) R.string.sort_ascending else R.string.sort_descending),
                            modifier = Modifier.size(16.dp),
                            tint = colorResource(R.color.selected_color)
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun EditBar(uiState: FileState, fontColor: Color, onNoneSelected: () -> Unit) {
        // Read at composition. When every visible item is checked the chip clears them all;
        // otherwise it checks them all.
        val allSelected = fileViewModel.allVisibleSelected
        // Each batch action first checks that something is selected.
        fun ifSelected(action: () -> Unit): () -> Unit = { if (fileViewModel.hasSelection) action() else onNoneSelected() }
        // Two rows, so the actions fit a narrow phone.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Chip(if (allSelected) R.string.unselect_all else R.string.select_all, false) {
                    fileViewModel.setAllChecked(!allSelected)
                }
                Text(
                    text = stringResource(R.string.selected_count, fileViewModel.selectedCount),
                    color = fontColor,
                    fontSize = 14.sp
                )
                // This only opens the confirmation. The deletion itself runs from the dialog's
                // confirm button in FileDialogs.
                Chip(R.string.multi_delete, false, onClick = ifSelected { fileViewModel.showDeleteDialog(true) })
            }
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // Batch download is offered only on the camera list.
                if (uiState.showRemote) {
                    Chip(R.string.download_selected, false, onClick = ifSelected { fileViewModel.batchDownloadSelected() })
                }
                // The chip's action runs shareSelected, which may show the need-download warning
                // instead of sharing.
                Chip(R.string.share_selected, false, onClick = ifSelected { shareSelected() })
            }
        }
    }

    @Composable
    private fun FileContent(uiState: FileState, isPortrait: Boolean, fontColor: Color) {
        // Read once, so the empty check and the grid below use the same list.
        val medias = fileViewModel.visibleMedias
        // Order decides which text wins. On the camera tab while disconnected, the disconnected
        // text shows even during loading; otherwise loading gives no text, so the spinner shows.
        // For example, on the camera tab, connected, not loading, with 5 remote files that the
        // Video filter hides, medias is empty but remoteMedias is not, which gives no_files.
        val emptyText = when {
            uiState.showRemote && !uiState.isDeviceConnected -> R.string.file_device_disconnected
            uiState.isLoading -> null
            medias.isNotEmpty() -> null
            // The list has files, but the filter hides them all.
            (if (uiState.showRemote) uiState.remoteMedias else uiState.medias).isNotEmpty() -> R.string.no_files
            uiState.showRemote -> R.string.file_no_remote_files
            else -> R.string.file_no_local_files
        }
        when {
            // A non-null text replaces both the spinner and the grid.
            emptyText != null -> Text(
                text = stringResource(emptyText),
                color = fontColor,
                modifier = Modifier.fillMaxSize().padding(24.dp)
            )
            // Reached only when there is no text and a load is running.
            uiState.isLoading -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = colorResource(R.color.active_color))
            }
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(if (isPortrait) 1 else 2),
                modifier = Modifier.fillMaxSize()
            ) {
                // The default key gives null, so the grid falls back to its own index keys.
                @Suppress("UNCHECKED_CAST")
                items(
                    count = medias.size,
                    key = MediaGridItemKeyLookup(MediaGridItemsDefaultKey, medias) as (Int) -> Any,
                    span = MediaGridItemSpanLookup({ _, _ -> GridItemSpan(1) }, medias),
                    contentType = MediaGridItemContentTypeLookup({ (it as MediaItemViewModel).isVideo }, medias),
                    itemContent = mediaGridItemContent(medias, this@FileActivity, uiState.editMode)
                )
            }
        }
    }

    /**
     * One grid cell: a tap anywhere runs onClick (toggle in edit mode, open otherwise); a queued
     * download is labelled until it starts.
     */
    @Composable
    fun MediaGridCell(viewModel: MediaItemViewModel, editMode: Boolean, onClick: () -> Unit, onShare: () -> Unit) {
        // True only while the download manager has a task for this item in the Queued state. With
        // no task, the safe call gives null and pending is false.
        val pending = FileDownloadManager.taskFor(viewModel)?.state == DownloadState.Queued
        // The whole cell is clickable, and FileListItem's toggle and display callbacks are the
        // same onClick, so the caller's lambda alone decides what a tap does.
        Box(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
            FileListItem(
                item = viewModel,
                defaultFontColor = colorResource(R.color.primary_font_color),
                isEditMode = editMode,
                onToggleChecked = onClick,
                onDisplayMedia = onClick,
                onShareMedia = onShare
            )
            // The pending label is hidden in edit mode and appears again once edit mode ends, as
            // long as the task is still queued.
            if (pending && !editMode) {
                Text(
                    text = stringResource(R.string.download_pending),
                    color = colorResource(R.color.highlight_font_color),
                    fontSize = 11.sp,
                    modifier = Modifier.align(Alignment.BottomEnd).padding(end = 10.dp, bottom = 4.dp)
                )
            }
        }
    }

    @Composable
    private fun FileDialogs(uiState: FileState, showNoneSelected: Boolean, closeNoneSelected: () -> Unit) {
        // Captured by their slots, so the compiler makes no singleton class clashing with the checked-in one.
        val deleteMessage = stringResource(R.string.delete_warn_msg)
        // Resolved here as well, so the title lambda below only reads a captured string.
        val noneSelectedTitle = stringResource(R.string.none_select_warn_title)
        // Confirm closes the dialog first and then deletes selectedMedias as they are when the
        // button is tapped.
        if (uiState.showDeleteDialog) {
            // Used for dismissal, for the cancel button and before deleting, so each path hides
            // the dialog the same way.
            val close = { fileViewModel.showDeleteDialog(false) }
            AlertDialog(
                onDismissRequest = close,
                confirmButton = {
                    TextButton(
                        onClick = {
                            close()
                            fileViewModel.deleteMedias(fileViewModel.selectedMedias)
                        },
                        content = `ComposableSingletons$FileActivityKt`.deleteConfirmLabel
                    )
                },
                dismissButton = {
                    TextButton(onClick = close, content = `ComposableSingletons$FileActivityKt`.deleteCancelLabel)
                },
                title = `ComposableSingletons$FileActivityKt`.deleteWarnTitle,
                text = { Text(text = deleteMessage) }
            )
        }
        // This dialog follows the local flag, not uiState, so its only way out is
        // closeNoneSelected.
        if (showNoneSelected) {
            AlertDialog(
                onDismissRequest = closeNoneSelected,
                confirmButton = {
                    TextButton(onClick = closeNoneSelected, content = `ComposableSingletons$FileActivityKt`.noneSelectedConfirmLabel)
                },
                title = { Text(text = noneSelectedTitle) }
            )
        }
        // Shown by shareMedia or shareSelected when a selected or tapped item has no phone copy.
        if (uiState.showNeedDownloadDialog) {
            val close = { fileViewModel.showNeedDownloadDialog(false) }
            AlertDialog(
                onDismissRequest = close,
                confirmButton = {
                    TextButton(onClick = close, content = `ComposableSingletons$FileActivityKt`.remoteShareConfirmLabel)
                },
                title = `ComposableSingletons$FileActivityKt`.remoteShareWarnTitle,
                text = `ComposableSingletons$FileActivityKt`.remoteShareWarnMessage
            )
        }
    }

    /**
     * A remote item is downloaded first. Then the visible items with a phone copy open in the
     * browser, starting at the tapped one.
     */
    fun displayMedia(item: MediaItemViewModel) {
        // The callback gets the item once it has a phone copy. The list is then rebuilt from
        // visibleMedias as they are at that moment, not at the time of the tap.
        fileViewModel.openOrDownload(item) { ready ->
            val onPhone = fileViewModel.visibleMedias.mapNotNull { media ->
                media.getResolvedLocalPath()?.let { media to it }
            }
            // Matched by stableId, since ready need not be the same object as the one in the list.
            // For example, with visible A (local), B (remote, no copy) and C (local), tapping C
            // gives an onPhone of A and C and a start of 1.
            val start = onPhone.indexOfFirst { it.first.stableId == ready.stableId }
            // This happens when ready has no resolved path, or is no longer visible, for example
            // after the filter changed during the download.
            if (start < 0) {
                DLog.e(simpleClassName(), "display media: no local file for ${ready.name}")
                return@openOrDownload
            }
            val intent = Intent(this, MediaBrowserActivity::class.java)
            // Paths, names and video flags are built from the same onPhone list, so they line up
            // by index, and the start index points into all three.
            intent.putStringArrayListExtra(MediaBrowserActivity.EXTRA_PATHS, ArrayList(onPhone.map { it.second }))
            intent.putStringArrayListExtra(MediaBrowserActivity.EXTRA_NAMES, ArrayList(onPhone.map { it.first.name }))
            intent.putExtra(MediaBrowserActivity.EXTRA_VIDEOS, onPhone.map { it.first.isVideo }.toBooleanArray())
            intent.putExtra(MediaBrowserActivity.EXTRA_START_INDEX, start)
            startActivity(intent)
        }
    }

    /**
     * A remote item without a phone copy cannot be shared: the warning asks to download it first.
     */
    fun shareMedia(item: MediaItemViewModel) {
        // A local item whose path does not resolve returns silently; only remote items get the
        // warning.
        val path = item.getResolvedLocalPath()
        if (path == null) {
            if (item.model.isRemote) fileViewModel.showNeedDownloadDialog(true)
            return
        }
        sendFiles(listOf(path), listOf(item.isVideo))
    }

    private fun shareSelected() {
        // Both lists are read from the view model at the tap.
        val selected = fileViewModel.selectedMedias
        val shareable = fileViewModel.shareableSelectedMedias()
        // All or nothing: if even one selected item cannot be shared, nothing is sent. For
        // example, with 3 selected and 2 shareable, only the warning shows.
        if (shareable.size < selected.size) {
            fileViewModel.showNeedDownloadDialog(true)
            return
        }
        // mapNotNull drops any item whose path no longer resolves, so files can be shorter than
        // shareable.
        val files = shareable.mapNotNull { media -> media.getResolvedLocalPath()?.let { it to media.isVideo } }
        sendFiles(files.map { it.first }, files.map { it.second })
        // Edit mode ends even if sendFiles returned early on an empty list or logged an error.
        fileViewModel.setEditMode(false)
    }

    private fun sendFiles(paths: List<String>, videos: List<Boolean>) {
        // An empty list starts nothing.
        if (paths.isEmpty()) return
        try {
            // Any exception while building the URIs or starting the chooser is caught below,
            // logged, and the share is dropped.
            val uris = paths.map { AppConfig.fileUri(it) }
            // One file goes as a single EXTRA_STREAM Uri with ACTION_SEND. Two or more go as a Uri
            // list with ACTION_SEND_MULTIPLE.
            val intent = if (uris.size == 1) {
                Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
            } else {
                Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList<Uri>(uris))
            }
            intent.type = when {
                videos.all { it } -> "video/mp4"
                videos.none { it } -> "image/jpeg"
                else -> "*/*"
            }
            // Lets the receiving app read the content URIs put in the intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(intent, getString(R.string.share)))
        } catch (error: Exception) {
            DLog.e(simpleClassName(), "share file error: ${error.message}")
        }
    }
}
