/*
 * Wraps an Android MediaPlayer behind BaseVideoPlayer, tracking a player state through changeState
 * and reporting progress, errors and buffering through callbacks. attachToContainer places a
 * reusable VideoTextureView in a container. setDataSource resets the player and loads a URL,
 * optionally preparing it. play either starts at once or prepares asynchronously and lets the
 * prepared listener start playback. Playback start posts a self-rescheduling progress task on a
 * main-looper Handler, which pause, stop, completion, error and reset remove. Exceptions are
 * caught and logged throughout, and a failed setDataSource is retried once on a fresh MediaPlayer.
 */
package com.elvazo.ltadsdk.video

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.Surface
import android.view.ViewGroup
import android.widget.FrameLayout

@SuppressLint("InlinedApi")
internal class VideoPlayer(private val context: Context) : BaseVideoPlayer() {

    /**
     * Reassigned by initPlayer in the setDataSource retry path, so any reference taken earlier may
     * point at a released player.
     */
    lateinit var mediaPlayer: MediaPlayer
        private set

    private var textureView: VideoTextureView? = null
    var surface: Surface? = null
    private var surfaceListener: TextureListener? = null

    private var volume = 0f
    /**
     * Set by play when the player is not yet prepared, then read and cleared by the prepared
     * listener.
     */
    private var playWhenPrepared = false
    /**
     * Set only while the recursive retry runs, so a second failure returns instead of recursing
     * again.
     */
    private var retryingDataSource = false

    private var playUrl: String = ""
    private var lastUrl: String = ""
    /**
     * The callback returns false, so messages fall through to normal handling, and posted
     * runnables run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper()) { false }

    init {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        initPlayer()
        // The volume is read once here. setMuted(false) restores full player gain, since the
        // system stream volume already applies.
        volume = getVolumeRatio()
    }

    @SuppressLint("NewApi")
    override fun setDataSource(videoUrl: String, prepare: Boolean) {
        AppLogger.log("setDataSource mstate=" + state.toString() + "， threadName=" + Thread.currentThread().name)
        try {
            // A player already in Initialized state skips the reset. Any other state is reset to
            // idle, pending ticks are removed, the surface is detached and listeners are applied
            // again.
            if (state != PlayerState.Initialized) {
                mediaPlayer.reset()
                handler.removeCallbacks(progressRunnable)
                mediaPlayer.setSurface(null)
                setupListeners()
            }
            this.playUrl = videoUrl
            changeState(PlayerState.Initialized)
            AppLogger.log("视频播放链接 " + lastUrl + ", prepare=" + prepare + ", thread=" + Thread.currentThread().name)
            mediaPlayer.setDataSource(videoUrl)

            // With prepare false the state stays Initialized, and a later play() calls
            // prepareAsync itself.
            if (prepare) {
                state = PlayerState.Preparing
                mediaPlayer.prepareAsync()
            }
        } catch (t: Throwable) {
            AppLogger.logThrowable(t)
            // The retry releases the old player, builds a new one and calls this method again with
            // the guard set, so at most two attempts are made. If setDataSource threw, the state
            // is already Initialized, so the retry skips reset on the fresh player.
            if (retryingDataSource) return
            AppLogger.log("MediaPlayer设置数据失败，重新初始化")
            mediaPlayer.release()
            initPlayer()
            retryingDataSource = true
            setDataSource(videoUrl, prepare)
            retryingDataSource = false
        }
    }

    override fun detachView() {
        try {
            val vTextureView = textureView
            if (vTextureView != null && vTextureView.parent is ViewGroup) {
                (vTextureView.parent as ViewGroup).removeView(vTextureView)
            }
        } catch (throwable: Throwable) {
            AppLogger.logThrowable(throwable)
        }
    }

    @SuppressLint("NewApi")
    override fun pause() {
        try {
            // Calling this while not actually playing leaves state and ticks untouched.
            if (!mediaPlayer.isPlaying) return
            changeState(PlayerState.Paused)
            mediaPlayer.pause()
            handler.removeCallbacks(progressRunnable)
        } catch (throwable: Throwable) {
            AppLogger.logThrowable(throwable)
        }
    }

    @SuppressLint("NewApi")
    override fun play() {
        try {

            AppLogger.log("play playUrl=" + playUrl + ", isPlaying=" + mediaPlayer.isPlaying + ", state=" + state)
            if (!TextUtils.isEmpty(playUrl)) {
                if (!mediaPlayer.isPlaying) {
                    // Initialized or Stopped prepares asynchronously and defers the start.
                    // Preparing only arms the flag. Every other state, such as Prepared, Paused or
                    // Completed, starts at once.
                    if (state == PlayerState.Initialized || state == PlayerState.Stopped) {
                        playWhenPrepared = true
                        mediaPlayer.prepareAsync()
                    } else if (state == PlayerState.Preparing) {
                        playWhenPrepared = true
                    } else {
                        if (!mediaPlayer.isPlaying) {
                            changeState(PlayerState.Started)
                            mediaPlayer.start()
                            handler.post(progressRunnable)
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            AppLogger.logThrowable(throwable)
        }
    }

    @SuppressLint("NewApi")
    override fun resume() {
        try {
            // Only a Paused player resumes, and play() also starts from Paused through its last
            // branch.
            if (state != PlayerState.Paused) return
            changeState(PlayerState.Started)

            mediaPlayer.start()
            handler.post(progressRunnable)
        } catch (throwable: Throwable) {
            AppLogger.logThrowable(throwable)
        }
    }

    @SuppressLint("NewApi")
    override fun stop() {
        try {
            // After stop the state is Stopped, so a later play() goes through prepareAsync again.
            if (!mediaPlayer.isPlaying) return
            changeState(PlayerState.Stopped)

            mediaPlayer.stop()
            handler.removeCallbacks(progressRunnable)
        } catch (throwable: Throwable) {
            AppLogger.logThrowable(throwable)
        }
    }

    /**
     * Reports the position only while playing, but reschedules itself every time, so ticking
     * continues until removeCallbacks clears it. The first onProgress argument is always 0.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            try {
                if (mediaPlayer.isPlaying) {
                    playerCallback?.onProgress(0L, mediaPlayer.currentPosition.toLong())

                }
                // Schedule the next tick at the start of the next whole second
                val uptimeMillis = SystemClock.uptimeMillis()
                // Example: uptime 12345 gives 12345 + (1000 - 345) = 13000, and exactly 13000
                // gives 14000, so the next tick is always strictly in the future.
                val nextSecond = uptimeMillis + (1000 - uptimeMillis % 1000)
                handler.postAtTime(this, nextSecond)
            } catch (t: Throwable) {
                AppLogger.logThrowable(t)
            }
        }
    }

    /**
     * Example: stream volume 5 of max 15 gives about 0.333, and 1 is returned if the AudioManager
     * call throws.
     */
    private fun getVolumeRatio(): Float {
        try {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            return am.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume.toFloat()
        } catch (e: Throwable) {
            AppLogger.logThrowable(e)
            return 1f
        }
    }

    private fun initPlayer() {
        mediaPlayer = MediaPlayer()
        setupListeners()
        // The stream type must be set before the player is prepared, so it is set as part of
        // creating the player.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
    }

    private fun setupListeners() {
        mediaPlayer.setScreenOnWhilePlaying(true)



        mediaPlayer.setOnCompletionListener {
            AppLogger.log("setOnCompletionListener")
            changeState(PlayerState.Completed)
            handler.removeCallbacks(progressRunnable)
        }
        // Reports the error, then releases the player. Returning true marks the error as handled,
        // so MediaPlayer does not also call the completion listener. The next setDataSource then
        // calls reset on the released player, fails and takes the retry path.
        mediaPlayer.setOnErrorListener { _: MediaPlayer, what: Int, extra: Int ->
            try {
                changeState(PlayerState.Error)
                AppLogger.error("videoplayer error what=$what, extra=$extra")
                playerCallback?.onError(what, extra.toString())
                // Release the player after an error
                try {
                    changeState(PlayerState.Released)
                    mediaPlayer.release()
                    handler.removeCallbacks(progressRunnable)
                } catch (t: Throwable) {
                    AppLogger.logThrowable(t)
                }
            } catch (t: Throwable) {
                AppLogger.logThrowable(t)
            }
            true
        }
        mediaPlayer.setOnInfoListener { _: MediaPlayer?, what: Int, extra: Int ->
            AppLogger.log("what=$what, extra=$extra")
            when (what) {
                // Both buffering events are handed to ThreadUtils with a zero delay rather than
                // handled inline, and every info event is reported as handled.
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    ThreadUtils.postDelayed(BufferingStartTask(this), 0L)
                }
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    ThreadUtils.postDelayed(BufferingEndTask(this), 0L)
                }
            }
            true
        }
        mediaPlayer.setOnBufferingUpdateListener { _, _ -> }
        mediaPlayer.setOnVideoSizeChangedListener { _: MediaPlayer, width: Int, height: Int ->
            try {
                AppLogger.log("width=$width, height=$height")
                // 保存视频的宽高
                textureView?.let {
                    AppLogger.log("setVideoSize width=$width, height=$height")
                    it.videoWidth = width
                    it.videoHeight = height
                    it.requestLayout()
                }
            } catch (t: Throwable) {
                AppLogger.logThrowable(t)
            }

        }
        mediaPlayer.setOnPreparedListener {
            try {
                AppLogger.log("setOnPreparedListener mPlayWhenPrepared=$playWhenPrepared")
                changeState(PlayerState.Prepared)

                if (playWhenPrepared) {
                    // The flag is cleared before starting, so a later prepare that play() did not
                    // request does not start playback.
                    playWhenPrepared = false

                    changeState(PlayerState.Started)
                    mediaPlayer.start()
                    handler.post(progressRunnable)

                }

            } catch (t: Throwable) {
                AppLogger.logThrowable(t)
            }
        }
    }

    override fun isPlaying(): Boolean {
        return try {
            mediaPlayer.isPlaying
        } catch (t: Throwable) {
            AppLogger.logThrowable(t)
            false
        }
    }

    override fun setMuted(mute: Boolean) {
        try {
            // Sets the player's own gain to 0 or 1 and does not use the volume field.
            if (mute) {
                mediaPlayer.setVolume(0f, 0f)
            } else {
                mediaPlayer.setVolume(1f, 1f)
            }
        } catch (t: Throwable) {
            AppLogger.logThrowable(t)
        }
    }

    @SuppressLint("NewApi")
    override fun attachToContainer(vg: ViewGroup?, align: VideoTextureView.Align) {
        // A null container does nothing.
        if (vg != null) {
            try {
                // The container is cleared, and one texture view is reused across containers. It
                // is detached from any other parent first because addView rejects a child that
                // already has one.
                vg.removeAllViews()
                if (textureView == null) {
                    textureView = VideoTextureView(context, null)
                }
                textureView?.let {
                    // The surface listener is created once per player and reattached each time.
                    if (surfaceListener == null) {
                        surfaceListener = SurfaceTextureListenerImpl(this)
                    }
                    it.surfaceTextureListener = surfaceListener
                    it.setAlign(align)
                    val scaleTypes = VideoTextureView.ScaleType.Default
                    it.setScaleType(scaleTypes)
                    // Check if the TextureView still has a parent.
                    (it.parent as? ViewGroup)?.removeView(it)
                    val textureViewLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                        gravity = Gravity.CENTER
                    }
                    vg.addView(it, textureViewLayoutParams)
                }
            } catch (throwable: Throwable) {
                AppLogger.logThrowable(throwable)
            }
        }
    }
}
