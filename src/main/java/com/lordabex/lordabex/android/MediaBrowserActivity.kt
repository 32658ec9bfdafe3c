/*
 * Shows the photos and videos listed in the launching Intent as full-screen pages in a horizontal
 * pager. Photo pages decode the file into a zoomable view. Video pages embed a GSY player, and a
 * per-page MediaVideoController copies its state into Compose state; the visible page's controller
 * is polled every 500 ms. When a swipe settles, the screen pauses off-screen videos, releases
 * players more than one page away and resets zoom on the page that was left. The page index,
 * chrome visibility and the current video's playback are saved to the instance Bundle and read
 * back in onCreate before setContent, so the pager and the recreated controller resume where they
 * were.
 */
package com.lordabex.lordabex.android

import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.PauseCircle
import androidx.compose.material.icons.outlined.PlayCircle
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.android.util.ThumbnailCache
import com.lordabex.lordabex.android.ui.theme.LordabexTheme
import com.lordabex.lordabex.android.view.AppEdgeRoot
import com.lordabex.lordabex.android.view.ChromeLessGSYVideoPlayer
import com.lordabex.lordabex.android.view.ZoomableImageView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.zdc.common.ext.simpleClassName
import org.zdc.common.util.DLog
import org.zdc.common.util.sizeStr
import java.io.File
import kotlin.math.abs

class MediaBrowserActivity : ComponentActivity() {
    companion object {
        /**
         * The EXTRA_ keys feed the lazy fields below; paths, names and videos are parallel lists
         * indexed by page number.
         */
        const val EXTRA_PATHS = "paths"
        const val EXTRA_NAMES = "names"
        const val EXTRA_VIDEOS = "videos"
        const val EXTRA_START_INDEX = "startIndex"

        /**
         * Instance-state keys. Only the video on the current page is saved, under the path,
         * position, playing and auto-play-consumed keys.
         */
        private const val STATE_CURRENT_PAGE = "mediaBrowser.currentPage"
        private const val STATE_CHROME_VISIBLE = "mediaBrowser.chromeVisible"
        private const val STATE_CURRENT_VIDEO_PATH = "mediaBrowser.currentVideoPath"
        private const val STATE_CURRENT_VIDEO_POSITION = "mediaBrowser.currentVideoPosition"
        private const val STATE_CURRENT_VIDEO_PLAYING = "mediaBrowser.currentVideoPlaying"
        private const val STATE_CURRENT_VIDEO_AUTO_PLAY_CONSUMED =
            "mediaBrowser.currentVideoAutoPlayConsumed"
    }

    /**
     * A missing extra gives an empty list, which makes MediaBrowserScreen finish the activity on
     * its first composition.
     */
    private val paths: List<String> by lazy { intent.getStringArrayListExtra(EXTRA_PATHS).orEmpty() }
    private val names: List<String> by lazy { intent.getStringArrayListExtra(EXTRA_NAMES).orEmpty() }
    /**
     * Missing flags default to all false, so every page renders as a photo. A shorter array also
     * yields photos for the later pages, because lookups use getOrNull.
     */
    private val videos: BooleanArray by lazy { intent.getBooleanArrayExtra(EXTRA_VIDEOS) ?: BooleanArray(paths.size) }
    /**
     * Clamped into the valid page range. With 3 paths, a requested 7 becomes 2; with no paths the
     * range is 0..0, so it stays 0.
     */
    private val startIndex: Int by lazy { intent.getIntExtra(EXTRA_START_INDEX, 0).coerceIn(0, (paths.size - 1).coerceAtLeast(0)) }
    /**
     * Mirrors pagerState.currentPage so that onSaveInstanceState, which runs outside composition,
     * can read it.
     */
    private var currentPageIndex: Int = 0
    /**
     * A snapshot-state map, so the bottom bar recomposes when a controller is added. Entries are
     * keyed by page and stay after releaseForReuse; a later attach gives them a new player.
     */
    private val videoControllers = mutableStateMapOf<Int, MediaVideoController>()
    /**
     * Non-null only after recreation from a Bundle. It selects the pager's initial page and turns
     * off autoplay for the start page.
     */
    private var restoredPage: Int? = null
    private var restoredChromeVisible: Boolean = true
    /**
     * Plain copy of the Compose chrome flag, kept in sync by a LaunchedEffect so
     * onSaveInstanceState can store it.
     */
    private var chromeVisibleState: Boolean = true
    private var restoredCurrentVideoPath: String? = null
    /**
     * Given only to the controller created for restoredPage, and only when that page's path equals
     * restoredCurrentVideoPath.
     */
    private var restoredCurrentVideoState: SavedVideoState? = null

    /**
     * One video's playback snapshot, as written to and read from the instance Bundle.
     */
    data class SavedVideoState(
        val positionMs: Long,
        val isPlaying: Boolean,
        val hasConsumedInitialAutoPlay: Boolean
    )

    /**
     * Keeps one video page's state across player views. Its Compose fields drive the poster, play
     * button, slider and time labels. attach swaps in a player, and releaseForReuse drops it while
     * keeping the last position.
     */
    class MediaVideoController(
        val path: String,
        savedState: SavedVideoState? = null
    ) {
        companion object {
            /**
             * Reads the duration from file metadata at construction, so the slider has a range
             * before playback starts. Any exception or missing key yields 0, which the bottom bar
             * raises to 1.
             */
            private fun readDuration(path: String): Long =
                try {
                    MediaMetadataRetriever().let { r ->
                        try {
                            r.setDataSource(path)
                            r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
                        } finally {
                            r.release()
                        }
                    }
                } catch (e: Exception) {
                    0L
                }
        }

        /**
         * Null while no view is attached; every method that uses it returns early or skips the
         * call in that case.
         */
        var player: ChromeLessGSYVideoPlayer? = null
        /**
         * Replaced by the player's own duration once update sees a positive value.
         */
        var durationMs by mutableStateOf(readDuration(path))
        var positionMs by mutableStateOf(savedState?.positionMs ?: 0L)
        var isPlaying by mutableStateOf(savedState?.isPlaying ?: false)
        /**
         * True when restored state shows playback had begun. For example, a restore paused at
         * 12000 ms gives true, so the initial poster check in MediaVideoPage no longer applies.
         */
        var hasRequestedPlayback by mutableStateOf(savedState?.isPlaying == true || (savedState?.positionMs ?: 0L) > 0L)
        /**
         * A restored paused video starts behind its poster; a restored playing one does not.
         */
        var showPoster by mutableStateOf(savedState?.isPlaying != true)
        /**
         * Set when the start page's autoplay fires, and saved in the Bundle, so a recreated
         * activity does not autoplay the same video again.
         */
        var hasConsumedInitialAutoPlay: Boolean = savedState?.hasConsumedInitialAutoPlay ?: false
        /**
         * One-shot flag. The first attach after restoring a playing video starts playback, then
         * the flag is cleared.
         */
        private var shouldResumeOnAttach: Boolean = savedState?.isPlaying ?: false

        /**
         * Called from both the AndroidView factory and its update block, so it runs on every
         * recomposition. The identity check limits seeking and resuming to the first call with a
         * new view; update then pulls fresh state.
         */
        fun attach(player: ChromeLessGSYVideoPlayer) {
            val changed = this.player !== player
            this.player = player
            // Without this, a new or recycled view would start from zero instead of the last known
            // position.
            if (changed && positionMs > 0L) player.setSeekOnStart(positionMs)
            if (changed && shouldResumeOnAttach) {
                shouldResumeOnAttach = false
                hasRequestedPlayback = true
                showPoster = false
                player.startPlayLogic()
            }
            update()
        }

        /**
         * Copies duration, position and play state from the player into Compose state. It runs
         * after each control action, from player callbacks and from the 500 ms poll, and returns
         * at once without a player.
         */
        fun update() {
            val v = player ?: return
            // The player reports zero or less before it is prepared, so the metadata duration is
            // kept until then.
            if (v.duration > 0) durationMs = v.duration
            positionMs = v.currentPositionWhenPlaying.coerceAtLeast(0L)
            // Any progress counts as requested playback, which keeps the initial poster hidden
            // from then on.
            if (positionMs > 0L) hasRequestedPlayback = true
            // Buffering counts as playing, so the pause icon stays shown while playback stalls.
            isPlaying = v.currentState == GSYVideoView.CURRENT_STATE_PLAYING || v.currentState == GSYVideoView.CURRENT_STATE_PLAYING_BUFFERING_START
        }

        /**
         * The position is stored at once, so the slider follows the drag even when no player is
         * attached.
         */
        fun seekTo(position: Long) {
            player?.seekTo(position)
            positionMs = position
        }

        /**
         * Picks the action from the player's state. Playing or buffering pauses; paused resumes;
         * idle, completed or errored starts again from positionMs. Any other state only refreshes
         * through update.
         */
        fun togglePlayback() {
            val v = player ?: return
            when (v.currentState) {
                // playing or buffering
                GSYVideoView.CURRENT_STATE_PLAYING, GSYVideoView.CURRENT_STATE_PLAYING_BUFFERING_START -> {
                    v.onVideoPause()
                }

                // paused
                GSYVideoView.CURRENT_STATE_PAUSE -> {
                    hasRequestedPlayback = true
                    showPoster = false
                    v.onVideoResume(false)
                }

                // idle, completed or failed
                GSYVideoView.CURRENT_STATE_NORMAL, GSYVideoView.CURRENT_STATE_AUTO_COMPLETE, GSYVideoView.CURRENT_STATE_ERROR -> {
                    // Without this seek, a restart after completion or release would begin at zero
                    // instead of the last position.
                    if (positionMs > 0L) v.setSeekOnStart(positionMs)
                    hasRequestedPlayback = true
                    showPoster = false
                    v.startPlayLogic()
                }
            }
            update()
        }

        /**
         * Used when a page leaves view. With showPosterAfterPause the thumbnail covers the frozen
         * video surface.
         */
        fun pause(showPosterAfterPause: Boolean = false) {
            player?.onVideoPause()
            update()
            if (showPosterAfterPause) showPoster = true
        }

        /**
         * Takes a last reading before freeing the player so positionMs survives. The next attach
         * with a new view counts as changed and seeks back to that position. It does not resume
         * playback, because shouldResumeOnAttach is already false.
         */
        fun releaseForReuse() {
            update()
            player?.releasePageResources()
            player = null
            isPlaying = false
            showPoster = true
        }

        /**
         * Refreshes first, so the Bundle gets the live position and not the last polled one.
         */
        fun savedState(): SavedVideoState {
            update()
            return SavedVideoState(positionMs, isPlaying, hasConsumedInitialAutoPlay)
        }
    }

    /**
     * currentPageIndex takes the start index before restoreBrowserState, which may override it.
     * Both run before setContent because MediaBrowserScreen reads restoredPage and
     * restoredChromeVisible.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentPageIndex = startIndex
        restoreBrowserState(savedInstanceState)
        setContent {
            LordabexTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    AppEdgeRoot(immersiveAlways = true) {
                        MediaBrowserScreen()
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_CURRENT_PAGE, currentPageIndex)
        outState.putBoolean(STATE_CHROME_VISIBLE, chromeVisibleState)
        // Video state is saved only when the current page is a video that already has a
        // controller. Otherwise no path is stored and restore recreates no video state.
        if (videos.getOrNull(currentPageIndex) == true) {
            videoControllers[currentPageIndex]?.let { controller ->
                val state = controller.savedState()
                outState.putString(STATE_CURRENT_VIDEO_PATH, controller.path)
                outState.putLong(STATE_CURRENT_VIDEO_POSITION, state.positionMs)
                outState.putBoolean(STATE_CURRENT_VIDEO_PLAYING, state.isPlaying)
                outState.putBoolean(STATE_CURRENT_VIDEO_AUTO_PLAY_CONSUMED, state.hasConsumedInitialAutoPlay)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Skips the global pause during configuration changes; the saved state and
        // shouldResumeOnAttach restore playback in that case.
        if (!isChangingConfigurations) GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player in the shared GSY manager when the activity ends.
        GSYVideoManager.releaseAllVideos()
    }

    private fun restoreBrowserState(savedInstanceState: Bundle?) {
        // A null Bundle means a fresh launch; the fields keep their Intent-based defaults.
        if (savedInstanceState == null) return
        // Clamped again in case the list is shorter than when the state was saved.
        val restored = savedInstanceState.getInt(STATE_CURRENT_PAGE, startIndex)
            .coerceIn(0, (paths.size - 1).coerceAtLeast(0))
        restoredPage = restored
        currentPageIndex = restored
        restoredChromeVisible = savedInstanceState.getBoolean(STATE_CHROME_VISIBLE, true)
        chromeVisibleState = restoredChromeVisible
        restoredCurrentVideoPath = savedInstanceState.getString(STATE_CURRENT_VIDEO_PATH)
        // Video state is rebuilt only when a path was saved, so a photo page restores no video
        // state.
        restoredCurrentVideoState = restoredCurrentVideoPath?.let {
            SavedVideoState(
                positionMs = savedInstanceState.getLong(STATE_CURRENT_VIDEO_POSITION, 0L),
                isPlaying = savedInstanceState.getBoolean(STATE_CURRENT_VIDEO_PLAYING, false),
                hasConsumedInitialAutoPlay =
                    savedInstanceState.getBoolean(STATE_CURRENT_VIDEO_AUTO_PLAY_CONSUMED, false)
            )
        }
    }

    /**
     * Finishes at once on an empty list. chromeVisibleRef owns the bar visibility, and both tap
     * handlers and the play button flip it. lastPage is the last settled page and is compared
     * against the pager in the page-change effect.
     */
    @Composable
    fun MediaBrowserScreen() {
        if (paths.isEmpty()) { finish(); return }
        val chromeVisibleRef = remember { mutableStateOf(restoredChromeVisible) }
        // A plain map, not state: it is read only inside effects to reset zoom, so changes to it
        // need no recomposition.
        val photos = remember { mutableMapOf<Int, ZoomableImageView>() }
        val initialPage = restoredPage ?: startIndex
        val pagerState = rememberPagerState(initialPage = initialPage) { paths.size }
        val lastPage = remember { mutableStateOf(initialPage) }

        LaunchedEffect(chromeVisibleRef.value) { chromeVisibleState = chromeVisibleRef.value }
        // Keyed on both the page and the scroll flag, so it reruns when a swipe ends. The work
        // runs only once scrolling has stopped and the settled page differs from lastPage. Going
        // from page 2 to 4 pauses every other controller and shows its poster; page 3's is kept,
        // and page 2's is released because it is two pages away.
        LaunchedEffect(pagerState.currentPage, pagerState.isScrollInProgress) {
            currentPageIndex = pagerState.currentPage
            if (!pagerState.isScrollInProgress && lastPage.value != pagerState.currentPage) {
                chromeVisibleRef.value = true
                photos[lastPage.value]?.resetZoom(false)
                // Drops views more than one page away; settled on page 3, only keys 2, 3 and 4
                // remain.
                photos.keys.retainAll { abs(it - pagerState.currentPage) <= 1 }
                videoControllers.forEach { (index, controller) ->
                    if (index != pagerState.currentPage) {
                        controller.pause(showPosterAfterPause = true)
                        if (abs(index - pagerState.currentPage) > 1) {
                            controller.releaseForReuse()
                        }
                    }
                }
                lastPage.value = pagerState.currentPage
            }
        }
        // Restarted on each page change, which cancels the old loop, so only the visible video is
        // polled. Photo pages have no controller and skip the update.
        LaunchedEffect(pagerState.currentPage) {
            while (true) {
                videoControllers[pagerState.currentPage]?.update()
                delay(500)
            }
        }
        DisposableEffect(Unit) {
            onDispose { }
        }

        Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                if (videos.getOrNull(page) == true) {
                    // getOrPut keeps one controller per page across recompositions and recycled
                    // views.
                    val controller = videoControllers.getOrPut(page) {
                        val restoreState =
                            if (restoredPage == page && paths[page] == restoredCurrentVideoPath) {
                                restoredCurrentVideoState
                            } else {
                                null
                            }
                        MediaVideoController(paths[page], restoreState)
                    }
                    MediaVideoPage(
                        path = paths[page],
                        name = names.getOrNull(page).orEmpty(),
                        autoPlay = page == startIndex && restoredPage == null,
                        controller = controller,
                        onTap = { chromeVisibleRef.value = !chromeVisibleRef.value }
                    )
                } else {
                    MediaPhotoPage(
                        path = paths[page],
                        onViewReady = { photos[page] = it },
                        onTap = { chromeVisibleRef.value = !chromeVisibleRef.value }
                    )
                }
            }
            // The bars are drawn over the pager and read currentPage, which changes while a swipe
            // is still moving.
            if (chromeVisibleRef.value) {
                val page = pagerState.currentPage
                BrowserTopBar(
                    title = names.getOrNull(page).orEmpty(),
                    path = paths[page],
                    modifier = Modifier.align(Alignment.TopCenter)
                )
                BrowserBottomBar(
                    page = page,
                    total = paths.size,
                    path = paths[page],
                    isVideo = videos.getOrNull(page) == true,
                    controller = videoControllers[pagerState.currentPage],
                    onPlayPause = {
                        videoControllers[pagerState.currentPage]?.togglePlayback()
                        if (videoControllers[pagerState.currentPage]?.isPlaying == true) {
                            // togglePlayback has already run update, so isPlaying reflects the new
                            // state; starting playback hides the bars.
                            chromeVisibleRef.value = false
                        }
                    },
                    modifier = Modifier.align(Alignment.BottomCenter)
                )
            }
        }
    }

    @Composable
    fun MediaPhotoPage(path: String, onViewReady: (ZoomableImageView) -> Unit, onTap: () -> Unit) {
        val context = LocalContext.current
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = {
                ZoomableImageView(context).apply {
                    tag = path
                    setOnTap(onTap)
                    setImageBitmapAndReset(BitmapFactory.decodeFile(path))
                    onViewReady(this)
                }
            },
            update = {
                it.setOnTap(onTap)
                onViewReady(it)
                if (it.tag != path) {
                    it.tag = path
                    it.setImageBitmapAndReset(BitmapFactory.decodeFile(path))
                }
            }
        )
    }

    @Composable
    fun MediaVideoPage(
        path: String,
        name: String,
        autoPlay: Boolean,
        controller: MediaVideoController,
        onTap: () -> Unit
    ) {
        val context = LocalContext.current
        val playbackUrl = remember(path) { AppConfig.playbackUri(path) }
        val fallbackUrl = remember(path) { AppConfig.fileUri(context, path).toString() }
        // Shows the poster before any playback has been requested, even if showPoster is false.
        val shouldShowInitialPoster = !controller.hasRequestedPlayback && controller.positionMs <= 0L
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable { onTap() }
        ) {
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = {
                    ChromeLessGSYVideoPlayer(context).apply {
                        logPlaybackSource(path, playbackUrl, fallbackUrl)
                        setUp(playbackUrl, true, name)
                        setOnClickListener { onTap() }
                        setVideoAllCallBack(object : GSYSampleCallBack() {
                            override fun onPrepared(url: String?, vararg objects: Any?) {
                                controller.update()
                            }

                            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                                controller.update()
                            }

                            // Retries once with the plain file uri when the playback uri fails.
                            override fun onPlayError(url: String?, vararg objects: Any?) {
                                DLog.e(this@MediaBrowserActivity.simpleClassName(), "play error, url: $url, fallback: $fallbackUrl")
                                // The check against fallbackUrl stops a failing fallback from
                                // retrying again.
                                if (url != fallbackUrl) {
                                    this@apply.setUp(fallbackUrl, true, name)
                                    this@apply.startPlayLogic()
                                }
                                controller.update()
                            }
                        })
                        // Attach comes before autoplay so any restored seek or resume is applied
                        // to this view first.
                        controller.attach(this)
                        // hasConsumedInitialAutoPlay makes autoplay fire once per controller, even
                        // if the view is recreated later.
                        if (autoPlay && !controller.hasConsumedInitialAutoPlay) {
                            controller.hasConsumedInitialAutoPlay = true
                            controller.hasRequestedPlayback = true
                            controller.showPoster = false
                            startPlayLogic()
                            controller.update()
                        }
                    }
                },
                update = {
                    controller.attach(it)
                }
            )
            // The poster is drawn over the player inside the Box. It covers the surface until
            // playback starts, and again after the page is paused.
            if (controller.showPoster || shouldShowInitialPoster) {
                MediaVideoPoster(path = path, onTap = onTap)
            }
        }
    }

    @Composable
    fun MediaVideoPoster(path: String, onTap: () -> Unit) {
        val context = LocalContext.current
        val cachedThumb = remember(path) {
            mutableStateOf(ThumbnailCache.cachedFileIfExists(path))
        }
        LaunchedEffect(path) {
            if (cachedThumb.value == null) {
                cachedThumb.value = withContext(Dispatchers.IO) {
                    ThumbnailCache.cachedFileIfExists(path)
                }
            }
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .clickable { onTap() },
            contentAlignment = Alignment.Center
        ) {
            val thumb = cachedThumb.value
            if (thumb != null) {
                // The request is rebuilt only when the thumbnail path changes. Memory and disk
                // share one key.
                val request = remember(thumb.absolutePath) {
                    ImageRequest.Builder(context)
                        .data(thumb)
                        .memoryCacheKey(mediaBrowserThumbnailCacheKey(thumb.absolutePath))
                        .diskCacheKey(mediaBrowserThumbnailCacheKey(thumb.absolutePath))
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .build()
                }
                AsyncImage(
                    model = request,
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            } else {
                Icon(
                    imageVector = Icons.Outlined.Movie,
                    contentDescription = "",
                    modifier = Modifier.size(56.dp),
                    tint = Color.White.copy(alpha = 0.72f)
                )
            }
            Icon(
                imageVector = Icons.Outlined.PlayCircle,
                contentDescription = "",
                modifier = Modifier.size(64.dp),
                tint = Color.White.copy(alpha = 0.88f)
            )
        }
    }

    /**
     * The key includes the modification time and length, so a file rewritten at the same path gets
     * a new entry instead of the old image.
     */
    private fun mediaBrowserThumbnailCacheKey(path: String): String {
        val file = File(path)
        return "media-browser-video-poster:$path:${file.lastModified()}:${file.length()}"
    }

    /**
     * Records whether the file exists, its length, its readability and both urls before the player
     * is set up.
     */
    private fun logPlaybackSource(path: String, videoUrl: String, fallbackVideoUrl: String) {
        val file = File(path)
        DLog.e(
            simpleClassName(),
            "prepare video, exists: ${file.exists()}, length: ${file.length()}, canRead: ${file.canRead()}, url: $videoUrl, fallback: $fallbackVideoUrl"
        )
    }

    @Composable
    fun BrowserTopBar(title: String, path: String, modifier: Modifier = Modifier) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .background(Color.Black.copy(alpha = 0.62f))
                .padding(horizontal = 8.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = { finish() }, content = `ComposableSingletons$MediaBrowserActivityKt`.closeIcon)
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = Color.White,
                fontSize = 15.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            IconButton(onClick = { shareFile(path) }, content = `ComposableSingletons$MediaBrowserActivityKt`.shareIcon)
        }
    }

    @Composable
    fun BrowserBottomBar(
        page: Int,
        total: Int,
        path: String,
        isVideo: Boolean,
        controller: MediaVideoController?,
        onPlayPause: () -> Unit,
        modifier: Modifier = Modifier
    ) {
        // Reading the length again only when the path changes. File.length gives 0 for a missing
        // file.
        val file = remember(path) { File(path) }
        // The video layout needs a controller. On a video page's first frame, before getOrPut has
        // run, the photo layout is shown.
        if (isVideo && controller != null) {
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.62f))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(text = "${page + 1}/$total", color = Color.White.copy(alpha = 0.78f), fontSize = 12.sp)
                IconButton(onClick = onPlayPause) {
                    Icon(
                        imageVector = if (controller.isPlaying) Icons.Outlined.PauseCircle else Icons.Outlined.PlayCircle,
                        contentDescription = "",
                        tint = Color.White,
                        modifier = Modifier.size(32.dp)
                    )
                }
                Text(text = formatTime(controller.positionMs), color = Color.White, fontSize = 12.sp)
                // Every drag step calls seekTo. The range floor of 1 keeps the range non-empty
                // when the duration is unknown: a duration of 0 gives 0f..1f.
                Slider(
                    value = controller.positionMs.toFloat(),
                    onValueChange = { controller.seekTo(it.toLong()) },
                    valueRange = 0f..controller.durationMs.coerceAtLeast(1L).toFloat(),
                    modifier = Modifier.weight(1f)
                )
                Text(text = formatTime(controller.durationMs), color = Color.White, fontSize = 12.sp)
                Text(text = sizeStr(file.length()), color = Color.White.copy(alpha = 0.78f), fontSize = 12.sp)
            }
        } else {
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.62f))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(text = "${page + 1} / $total", color = Color.White, fontSize = 13.sp)
                Text(text = sizeStr(file.length()), color = Color.White.copy(alpha = 0.78f), fontSize = 12.sp)
            }
        }
    }

    /**
     * Whole seconds shown as minutes and seconds, with negative input clamped to zero. 754000 ms
     * gives "12:34"; minutes are never wrapped into hours, so 3700000 ms gives "61:40".
     */
    private fun formatTime(ms: Long): String {
        val total = (ms / 1000).coerceAtLeast(0)
        return "%02d:%02d".format(total / 60, total % 60)
    }

    private fun shareFile(path: String) {
        // The MIME type comes from the extension: ".mp4" in any case becomes video/mp4, and
        // anything else is sent as image/jpeg. The read grant lets the receiving app open the uri.
        // Any exception is logged and the share is dropped.
        try {
            val uri = AppConfig.fileUri(this, path)
            val intent = Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_STREAM, uri)
                type = if (path.endsWith(".mp4", true)) "video/mp4" else "image/jpeg"
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(intent, resources.getString(R.string.share)))
        } catch (error: Exception) {
            DLog.e(simpleClassName(), "share media browser file error: ${error.message}")
        }
    }
}
