/*
 * Plays a stream full screen through libVLC and, for live TV, lets the user switch channels in a
 * side panel with a 16:9 preview. onCreate takes intent extras and the lists left in
 * VlcPlayerBridge, plays a given URL at once and, for live zapping, loads categories and channels.
 * Panel picks go through playChannel, which finds the stream URL in streamUrlCache or fetches it
 * before playUrl hands it to the MediaPlayer; focusing a channel prefetches its URL and guide. The
 * fields are Compose state read by PlayerContent, and playback, progress and channel changes go
 * back out through the bridge.
 */
package com.obbedex.smartgoiptv.ui.screens.player

import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.SurfaceView
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.cache.AppCache
import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.i18n.getStrings
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.StreamDecryptor
import com.obbedex.smartgoiptv.network.models.Category
import com.obbedex.smartgoiptv.network.models.EpgProgram
import com.obbedex.smartgoiptv.network.models.LiveTvChannel
import com.obbedex.smartgoiptv.ui.screens.livetv.ChannelListOverlayContent
import com.obbedex.smartgoiptv.ui.screens.livetv.ThemeRed
import com.obbedex.smartgoiptv.ui.screens.livetv.WarmCream
import com.obbedex.smartgoiptv.ui.theme.SmartGoIPTVTheme
import java.time.LocalDateTime
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

/** Stream URLs may come as Fernet tokens; the player needs the plain URL. */
internal fun normalizeLiveStreamUrl(url: String?): String = StreamDecryptor.decryptIfNeeded(url)?.trim().orEmpty()

/** The programme on now and the next one, from a guide with "yyyy-MM-ddTHH:mm:ss" times. */
internal fun List<EpgProgram>.nowAndNext(now: LocalDateTime = LocalDateTime.now()): List<EpgProgram> {
    // The first programme with start ≤ now < end counts as current; a time that fails to parse
    // makes that programme not current instead of throwing.
    val i = indexOfFirst { p ->
        runCatching { !now.isBefore(LocalDateTime.parse(p.startTime)) && now.isBefore(LocalDateTime.parse(p.endTime)) }.getOrDefault(false)
    }
    // With programmes 10:00–11:00 and 11:00–12:00 and now 10:30, both come back; at 11:30 only the
    // second, which has no successor; outside every slot the list is empty.
    return if (i < 0) emptyList() else listOfNotNull(this[i], getOrNull(i + 1))
}

/** "HH:mm" of a guide time, or the text as given. */
private fun String.hourMinute() = substringAfter('T').take(5)

/**
 * Full-screen libVLC player. NavGraph.launchVlcLiveCategory starts it with a live category
 * (extras is_live, selected_category_id, category_id, title) and SmartPlayer with a URL
 * (video_url, title, is_live, resume_position, zapping); both fill [VlcPlayerBridge] first, and
 * playback, progress and channel changes go back through it. Live channels are picked in the channel
 * panel (categories, search, preview, EPG now/next); a tap or OK opens it, unless zapping is false.
 */
class VlcPlayerActivity : ComponentActivity() {
    // Set by playUrl and the MENU key, each of which restarts bannerJob with autoHideLiveBanner.
    var isLiveBannerVisible by mutableStateOf(false)
    // The channel whose guide currentChannelEpg holds; plain, not state, because it is only
    // compared, never drawn.
    var currentEpgChannelId: Int? = null
    var currentChannelEpg by mutableStateOf<List<EpgProgram>>(emptyList())
    var categories by mutableStateOf<List<Category>>(emptyList())
        private set
    // Not a `var channels`: its setter would clash with setChannels, which the loaders call.
    private var channelList by mutableStateOf<List<LiveTvChannel>>(emptyList())
    val channels: List<LiveTvChannel> get() = channelList
    // -1 stands for all channels; loadChannelsForCategory sends only ids above 0 on to its loader.
    var selectedCategoryId by mutableIntStateOf(-1)
        private set
    // An index into channels, not an id; setChannels sets it to -1 when the playing channel isn't
    // in the new list.
    var selectedChannelIndex by mutableIntStateOf(0)
        private set
    // Only filters the rows in VlcChannelListPanel; channels and its indexes stay as loaded.
    var searchQuery by mutableStateOf("")
    var isLoadingChannels by mutableStateOf(false)
        private set
    var channelPanelError by mutableStateOf<String?>(null)
        private set
    var isPreviewLoading by mutableStateOf(false)
        private set
    // Set by a failed URL lookup or a player error; each channel pick clears it.
    var previewError by mutableStateOf<String?>(null)
        private set
    var isChannelPanelVisible by mutableStateOf(false)
        private set
    // Blank until something plays; the back key and a repeated panel select use it to tell whether
    // closing the panel would leave nothing on screen.
    var currentUrl by mutableStateOf("")
        private set
    private var channelTitle by mutableStateOf("")
    // Window bounds of the panel's preview box, in pixels; PlayerContent moves and sizes the video
    // surface onto it.
    private var previewRect by mutableStateOf<Rect?>(null)
    // The channel being played, used to keep the selection and the banner's guide on it across
    // list and focus changes.
    private var playingChannelId: Int? = null
    // Only live playback opens the panel on OK and stays open when the stream ends.
    private var isLive = false
    // False for an item that plays alone (the kids player): handed no channels, it loads none, so
    // CHANNEL_UP/DOWN find none, and no panel opens.
    private var zapping = true

    // Category ids being prefetched; add returns false for an id already present, which stops a
    // second prefetch.
    val prefetchInFlight: MutableSet<Int> = mutableSetOf()
    val streamUrlCache: MutableMap<Int, String> = StreamUrlCache()
    // Channel ids whose URL fetch has started; together with the cache it keeps each id to one
    // fetch at a time.
    val streamUrlInFlight: MutableSet<Int> = mutableSetOf()

    // Cycled by the MENU key; a null VLC value forces no ratio, so the video keeps its own.
    private val aspectModes = listOf(
        VlcAspectMode("Fit", null), VlcAspectMode("16:9", "16:9"), VlcAspectMode("4:3", "4:3"), VlcAspectMode("21:9", "21:9"),
    )
    // Index 0 is "Fit", so the banner shows a mode label only for a forced ratio.
    private var aspectIndex by mutableIntStateOf(0)

    internal lateinit var libVLC: LibVLC
    internal lateinit var mediaPlayer: MediaPlayer
    // The URL lookup and start of the latest pick; the next pick cancels it, so a slower earlier
    // lookup can't start playing afterwards.
    private var playJob: Job? = null
    private var bannerJob: Job? = null
    // The pending 200 ms wait of the last focused category.
    private var focusJob: Job? = null
    // True only when onStop paused or stopped a playing player, so onStart resumes just those
    // cases.
    private var pausedInStop = false

    // Read from the settings on each use, so messages follow the current language.
    private val strings get() = getStrings(AppSettingsManager.getInstance(this).currentLanguage)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same options as the in-app VLC player (ui/components/VlcVideoPlayer).
        libVLC = LibVLC(this, arrayListOf("--network-caching=3000", "--live-caching=2000", "--no-video-title-show"))
        // Player events arrive in onPlayerEvent, which turns them into bridge callbacks and UI
        // errors.
        mediaPlayer = MediaPlayer(libVLC).apply { setEventListener(::onPlayerEvent) }

        // Without extras the activity plays as on-demand with zapping on.
        isLive = intent.getBooleanExtra("is_live", false)
        zapping = intent.getBooleanExtra("zapping", true)
        channelTitle = intent.getStringExtra("title").orEmpty()
        categories = VlcPlayerBridge.categories
        channelList = VlcPlayerBridge.channels
        // The intent's category wins; the bridge's value fills in only when the extra is absent.
        selectedCategoryId = intent.getIntExtra("selected_category_id", VlcPlayerBridge.selectedCategoryId)
        selectedChannelIndex = VlcPlayerBridge.selectedChannelIndex
        val url = intent.getStringExtra("video_url")
        if (!url.isNullOrBlank()) {
            // With a URL given, the bridge's selected channel counts as playing, so the panel
            // selection and the guide match it; an index outside the list marks no channel.
            channels.getOrNull(selectedChannelIndex)?.let { playingChannelId = it.id; showEpgFor(it.id) }
            // The URL is decrypted when needed; resume_position is in milliseconds, the unit of
            // libVLC's time.
            playUrl(normalizeStreamUrl(url), intent.getLongExtra("resume_position", 0L))
        }
        // Lists the bridge already handed over are not fetched again.
        if (isLive && zapping) {
            if (categories.isEmpty()) loadCategories()
            if (channels.isEmpty()) loadChannelsForCategory(selectedCategoryId)
            // With no URL the panel opens for a pick; loadChannelsForCategory also starts the
            // selected channel once its list arrives.
            if (url.isNullOrBlank()) showChannelPanel()
        }
        onBackPressedDispatcher.addCallback(this) {
            // Back closes the panel only while something plays behind it; otherwise it leaves the
            // activity.
            if (isChannelPanelVisible && currentUrl.isNotBlank()) closeChannelPanel() else finish()
        }

        setContent {
            val settings = AppSettingsManager.getInstance(this)
            SmartGoIPTVTheme(settings.currentTheme) {
                // The strings are provided here because the panel composables read localStrings.
                CompositionLocalProvider(LocalStrings provides getStrings(settings.currentLanguage)) { PlayerContent() }
            }
        }
    }

    @Composable
    private fun PlayerContent() {
        val activity = this
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // Copied to a local so the null check holds inside the lambdas below; a delegated
            // property can't be smart-cast.
            val rect = previewRect
            // In the panel the video sits in the preview box; otherwise it fills the screen.
            val videoModifier = if (isChannelPanelVisible && rect != null) {
                with(LocalDensity.current) {
                    // The rect is in pixels: the offset goes in as pixels and the size is
                    // converted to dp with the current density.
                    Modifier.offset { IntOffset(rect.left.roundToInt(), rect.top.roundToInt()) }.size(rect.width.toDp(), rect.height.toDp())
                }
            } else Modifier.fillMaxSize()
            AndroidView(
                factory = { context -> SurfaceView(context).also { mediaPlayer.vlcVout.setVideoView(it); mediaPlayer.vlcVout.attachViews() } },
                modifier = videoModifier,
            )
            // A full-screen layer above the video that catches taps and passes the activity to
            // detectOverlayTap.
            Box(Modifier.fillMaxSize().pointerInput(Unit) { detectOverlayTap(activity) })
            // The banner hides while the panel is up, since the panel lists the guide itself.
            AnimatedVisibility(isLiveBannerVisible && !isChannelPanelVisible, Modifier.align(Alignment.BottomStart)) {
                Column(Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.6f)).padding(20.dp)) {
                    Text(channelTitle, color = WarmCream, fontSize = 22.sp)
                    currentChannelEpg.nowAndNext().forEach {
                        Text("${it.startTime.hourMinute()} - ${it.endTime.hourMinute()}  ${it.title}", color = WarmCream.copy(alpha = 0.8f))
                    }
                    aspectModes[aspectIndex].takeIf { aspectIndex > 0 }?.let { Text(it.label, color = WarmCream.copy(alpha = 0.6f)) }
                }
            }
            // Composed last, so the panel draws above the video and the banner.
            AnimatedVisibility(isChannelPanelVisible) { OsdChannelPanelContent(activity) }
        }
    }

    fun normalizeStreamUrl(url: String?): String = normalizeLiveStreamUrl(url)

    /** The loaders' list; the selection follows the playing channel into the new list. */
    fun setChannels(list: List<LiveTvChannel>) {
        channelList = list
        // Example: playing id 7, at index 3 of the old list and 0 of the new one, moves the
        // selection to 0; if id 7 is absent it becomes -1.
        playingChannelId?.let { id -> selectedChannelIndex = list.indexOfFirst { it.id == id } }
    }

    fun showChannelPanel() {
        // With zapping off the panel stays closed, whoever calls this.
        if (zapping) isChannelPanelVisible = true
    }

    fun closeChannelPanel() {
        isChannelPanelVisible = false
        // The panel may have shown a focused channel's guide; the banner shows the playing one.
        playingChannelId?.takeIf { it != currentEpgChannelId }?.let(::showEpgFor)
    }

    fun updateVlcPreviewRect(rect: Rect) {
        // Written from the panel's onGloballyPositioned, so it follows the preview box whenever it
        // moves.
        previewRect = rect
    }

    /** The channels of [categoryId] (-1: all): cached ones at once, then the network's. */
    fun loadChannelsForCategory(categoryId: Int) {
        selectedCategoryId = categoryId
        // The bridge keeps the category so the next start of the player defaults to it.
        VlcPlayerBridge.selectedCategoryId = categoryId
        channelPanelError = null
        // Ids of 0 or below go on as null.
        val apiId = categoryId.takeIf { it > 0 }
        // A cached list shows at once; without one the list is empty until the load returns.
        setChannels(AppCache.getLiveTvChannels(apiId)?.first.orEmpty())
        VlcPlayerBridge.channels = channels
        isLoadingChannels = true
        lifecycleScope.launch {
            // The suspending overload does the load; the checks below run once it returns.
            loadChannelsForCategory(apiId, categoryId)
            // A category chosen during the load owns the loading flag and the error, so this older
            // call stops here.
            if (selectedCategoryId != categoryId) return@launch
            isLoadingChannels = false
            // No channels turns into the no-results message; with channels and nothing playing
            // yet, the selection is clamped, so -1 becomes 0 and an index past the end the last
            // one.
            if (channels.isEmpty()) channelPanelError = strings.noResults
            else if (currentUrl.isBlank()) playChannel(selectedChannelIndex.coerceIn(0, channels.lastIndex))
        }
    }

    /** A second select of the playing channel goes full screen; another channel plays in the preview. */
    fun handleChannelPanelSelect(index: Int) {
        // With nothing playing, even the selected row starts playback instead of closing the
        // panel.
        if (index == selectedChannelIndex && currentUrl.isNotBlank()) closeChannelPanel() else playChannel(index)
    }

    /** Debounced: a category kept in focus for 200 ms has its channels prefetched. */
    fun onCategoryFocused(id: Int) {
        // Moving quickly over five categories cancels four of these jobs, so only the last one is
        // prefetched.
        focusJob?.cancel()
        focusJob = lifecycleScope.launch {
            delay(200)
            // Skips the "all" entry (id 0 or below), categories already cached and ones already
            // being fetched; add marks the id in the same step.
            if (id > 0 && AppCache.getLiveTvChannels(id) == null && prefetchInFlight.add(id)) prefetchCategoryInBackground(id)
        }
    }

    fun onChannelFocused(index: Int) {
        val channel = channels.getOrNull(index) ?: return
        // The focused row's URL is prefetched, and its guide too when another channel's guide is
        // showing.
        prefetchStream(channel.id)
        if (channel.id != currentEpgChannelId) showEpgFor(channel.id)
    }

    private fun playChannel(index: Int) {
        // An index outside the list, such as CHANNEL_UP on the last channel or CHANNEL_DOWN on the
        // first, is ignored.
        val channel = channels.getOrNull(index) ?: return
        selectedChannelIndex = index
        playingChannelId = channel.id
        channelTitle = channel.name
        VlcPlayerBridge.selectedChannelIndex = index
        // Lets the screen that started the player follow the channel change.
        VlcPlayerBridge.onChannelChanged?.invoke(index)
        showEpgFor(channel.id)
        previewError = null
        isPreviewLoading = true
        playJob?.cancel()
        playJob = lifecycleScope.launch {
            // On a cache miss the URL is fetched inline and the cache read again; the in-flight
            // mark stops a parallel prefetch of the same id.
            val url = streamUrlCache[channel.id] ?: run {
                streamUrlInFlight.add(channel.id)
                prefetchStreamUrl(channel.id)
                streamUrlCache[channel.id]
            }
            isPreviewLoading = false
            // A URL still missing after the fetch shows as a network error in the preview.
            if (url == null) previewError = strings.networkError else playUrl(url)
            // The neighbours are made ready for zapping: playing index 5 prefetches 4 and 6; at
            // either end of the list the missing side is skipped.
            listOf(index - 1, index + 1).mapNotNull { channels.getOrNull(it)?.id }.forEach(::prefetchStream)
        }
    }

    private fun prefetchStream(channelId: Int) {
        // Returns for a cached URL or one already being fetched; add checks and marks in one step.
        if (channelId in streamUrlCache || !streamUrlInFlight.add(channelId)) return
        lifecycleScope.launch { prefetchStreamUrl(channelId) }
    }

    private fun showEpgFor(channelId: Int) {
        currentEpgChannelId = channelId
        // Emptied before the fetch so an old channel's programmes never show under a new one.
        currentChannelEpg = emptyList()
        lifecycleScope.launch { fetchEpgForChannel(channelId) }
    }

    private fun loadCategories() {
        // A cached category list skips the network.
        AppCache.getLiveTvCategories()?.let { categories = it; return }
        lifecycleScope.launch {
            try {
                // Categories are asked for the user's region from the settings.
                val region = AppSettingsManager.getInstance(this@VlcPlayerActivity).userRegion
                // A response without a body or data changes nothing.
                NetworkModule.liveTvApi.getCategories(region).body()?.data?.let {
                    AppCache.setLiveTvCategories(it)
                    categories = it
                    VlcPlayerBridge.categories = it
                }
            } catch (_: Exception) {
                // The panel keeps its "all" chip.
            }
        }
    }

    private fun playUrl(url: String, resumePosition: Long = 0L) {
        currentUrl = url
        // The old stream is stopped before the media is swapped.
        mediaPlayer.stop()
        val media = Media(libVLC, Uri.parse(url))
        // Hardware decoding is enabled but not forced, so libVLC can fall back to software
        // decoding.
        media.setHWDecoderEnabled(true, false)
        mediaPlayer.media = media
        // The player keeps its own reference to the media, so this one is released right after
        // being set.
        media.release()
        mediaPlayer.play()
        // The seek comes after play; a position of 0 plays from the start.
        if (resumePosition > 0) mediaPlayer.time = resumePosition
        isLiveBannerVisible = true
        // Restarting the hide timer keeps the banner up for its full time after each zap.
        bannerJob?.cancel()
        bannerJob = lifecycleScope.launch { autoHideLiveBanner() }
    }

    private fun onPlayerEvent(event: MediaPlayer.Event) {
        when (event.type) {
            MediaPlayer.Event.Playing -> {
                // With subtitles off in the settings, no subtitle track stays selected.
                if (!AppSettingsManager.getInstance(this).subtitlesEnabled) mediaPlayer.setSpuTrack(-1)
                // Tells the starting screen that playback is running.
                VlcPlayerBridge.onPlayingChanged?.invoke(true)
            }
            MediaPlayer.Event.Paused, MediaPlayer.Event.Stopped -> VlcPlayerBridge.onPlayingChanged?.invoke(false)
            // A playback error shows in the preview area.
            MediaPlayer.Event.EncounteredError -> previewError = strings.error
            // Only on-demand playback reports its end and closes; a live stream reaching its end
            // leaves the activity open.
            MediaPlayer.Event.EndReached -> if (!isLive) {
                VlcPlayerBridge.onEnded?.invoke()
                finish()
            }
            MediaPlayer.Event.TimeChanged -> {
                // Each tick stores position and length in the bridge and passes them to the
                // progress listener, if one is set.
                VlcPlayerBridge.lastPosition = event.timeChanged
                VlcPlayerBridge.lastDuration = mediaPlayer.length
                VlcPlayerBridge.onProgressChanged?.invoke(event.timeChanged, mediaPlayer.length)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the panel is open every key gets the default handling, so the D-pad moves through
        // the panel instead of zapping.
        if (isChannelPanelVisible) return super.onKeyDown(keyCode, event)
        when (keyCode) {
            // OK opens the panel only for live TV; on-demand playback leaves the key to the
            // default handling.
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> if (isLive) showChannelPanel() else return super.onKeyDown(keyCode, event)
            // CHANNEL_UP goes to the next index and CHANNEL_DOWN to the previous one, with no
            // wrap-around.
            KeyEvent.KEYCODE_CHANNEL_UP -> playChannel(selectedChannelIndex + 1)
            KeyEvent.KEYCODE_CHANNEL_DOWN -> playChannel(selectedChannelIndex - 1)
            KeyEvent.KEYCODE_MENU -> {
                // With four modes, MENU goes Fit → 16:9 → 4:3 → 21:9 → Fit.
                aspectIndex = (aspectIndex + 1) % aspectModes.size
                mediaPlayer.aspectRatio = aspectModes[aspectIndex].vlcValue
                // The banner appears so the new mode's label can be seen.
                isLiveBannerVisible = true
                bannerJob?.cancel()
                bannerJob = lifecycleScope.launch { autoHideLiveBanner() }
            }
            else -> return super.onKeyDown(keyCode, event)
        }
        // Handled keys report true, so nothing else acts on them.
        return true
    }

    override fun onStart() {
        super.onStart()
        if (pausedInStop) {
            pausedInStop = false
            mediaPlayer.play()
        }
    }

    override fun onStop() {
        // A stream that can't pause is stopped instead, and play in onStart starts it again.
        pausedInStop = mediaPlayer.isPlaying
        if (pausedInStop) {
            if (mediaPlayer.isPausable) mediaPlayer.pause() else mediaPlayer.stop()
        }
        super.onStop()
    }

    override fun onDestroy() {
        // The position is read before stop and release, which end the playback it comes from.
        VlcPlayerBridge.lastPosition = mediaPlayer.time
        mediaPlayer.stop()
        // The player is released before the LibVLC instance it was created from.
        mediaPlayer.release()
        libVLC.release()
        super.onDestroy()
    }
}

/** The see-through box of the panel where the VLC video shows. */
@Composable
internal fun vlcPreviewBox() {
    // An empty, bordered box; the video surface under the panel shows through it.
    Box(Modifier.fillMaxSize().border(2.dp, WarmCream.copy(alpha = 0.4f)))
}

/**
 * The VLC channel panel: the channel overlay (categories, search, channels) beside the live
 * preview and the focused channel's programme now and next. Search filters the channels by name;
 * indexes given back are those of [channels].
 */
@Composable
internal fun VlcChannelListPanel(
    categories: List<Category>,
    channels: List<LiveTvChannel>,
    selectedCategoryId: Int,
    selectedChannelIndex: Int,
    searchQuery: String,
    isLoadingChannels: Boolean,
    channelPanelError: String?,
    isPreviewLoading: Boolean,
    previewError: String?,
    onSearchQueryChange: (String) -> Unit,
    onCategorySelected: (Int) -> Unit,
    onChannelSelected: (Int) -> Unit,
    onClose: () -> Unit,
    onVlcVideoRectChanged: (Rect) -> Unit,
    vlcPreviewContent: @Composable () -> Unit,
    onCategoryFocused: (Int) -> Unit,
    onChannelFocused: (Int) -> Unit,
    nowNextEpg: List<EpgProgram>,
) {
    val strings = localStrings.current
    // Whether the search dialog is open.
    var searching by remember { mutableStateOf(false) }
    // Rows keep their channel indexes: with channels at 0, 1 and 2 and only 2 matching, panel row
    // 0 maps back to channel 2.
    val shown = channels.withIndex().filter { searchQuery.isBlank() || it.value.name.contains(searchQuery, ignoreCase = true) }
    Row(Modifier.fillMaxSize()) {
        Box(Modifier.width(400.dp).fillMaxHeight()) {
            // Selection and callbacks convert between row and channel indexes; a selected channel
            // that is filtered out gives -1, so no row is selected.
            ChannelListOverlayContent(
                strings = strings,
                selectedCategoryId = selectedCategoryId,
                onCategorySelect = onCategorySelected,
                categories = categories,
                onSearchClick = { searching = true },
                onClose = onClose,
                categoryName = categories.firstOrNull { it.id == selectedCategoryId }?.name ?: strings.viewAll,
                searchQuery = searchQuery,
                isLoadingChannels = isLoadingChannels,
                channels = shown.map { it.value },
                selectedChannelIndex = shown.indexOfFirst { it.index == selectedChannelIndex },
                onChannelSelect = { i -> shown.getOrNull(i)?.let { onChannelSelected(it.index) } },
                // The whole category comes in one page of up to 500 channels.
                canLoadMore = false,
                onLoadMore = {},
                onCategoryFocused = onCategoryFocused,
                onChannelFocused = { i -> shown.getOrNull(i)?.let { onChannelFocused(it.index) } },
            )
        }
        Column(Modifier.weight(1f).padding(24.dp)) {
            // The 16:9 box reports its window bounds on every layout, which the activity uses to
            // place the video surface.
            Box(
                Modifier.fillMaxWidth().aspectRatio(16f / 9f).onGloballyPositioned { onVlcVideoRectChanged(it.boundsInWindow()) },
                contentAlignment = Alignment.Center,
            ) {
                vlcPreviewContent()
                // The spinner draws over the preview while a stream URL is looked up.
                if (isPreviewLoading) CircularProgressIndicator(color = ThemeRed)
                (previewError ?: channelPanelError)?.let { Text(it, color = WarmCream) }
            }
            // The full guide comes in; only the current and next programmes are listed.
            nowNextEpg.nowAndNext().forEach {
                Text("${it.startTime.hourMinute()} - ${it.endTime.hourMinute()}  ${it.title}", color = WarmCream, modifier = Modifier.padding(top = 8.dp))
            }
        }
    }
    if (searching) {
        // The field writes through onSearchQueryChange, so the list filters while typing; OK or
        // dismissing only closes the dialog.
        AlertDialog(
            onDismissRequest = { searching = false },
            confirmButton = { TextButton(onClick = { searching = false }) { Text(strings.ok) } },
            text = { TextField(value = searchQuery, onValueChange = onSearchQueryChange, singleLine = true, placeholder = { Text(strings.searchChannels) }) },
        )
    }
}
