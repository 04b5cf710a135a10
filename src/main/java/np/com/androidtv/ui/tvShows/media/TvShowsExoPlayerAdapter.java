/*
 * Wraps an ExoPlayer in a Leanback PlayerAdapter so a playback glue can drive it and receive its
 * callbacks. setDataSource stores the media and subtitle URIs and calls startPlayback, which stops
 * the player, builds a source with createMediaSource and prepares. Player.Listener callbacks then
 * set the shared prepared and buffering flags, index track names into maps, and report play,
 * buffering, prepared, size and completion changes to getCallback(). When a SurfaceHolderGlueHost
 * is attached, the prepared report also waits for a surface. Pause, resume, seek and error events
 * are logged through TVMainActivity's Trp object when it is present, and errors and ad starts also
 * go to the PlaybackListener.
 */
package np.com.androidtv.ui.tvShows.media;




import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.common.AdViewProvider;
import androidx.media3.common.PlaybackException;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MergingMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.ima.ImaAdsLoader;
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.ui.DefaultTrackNameProvider;
import androidx.media3.ui.TrackNameProvider;
import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.media.SurfaceHolderGlueHost;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;


import java.lang.ref.WeakReference;
import java.util.HashMap;

import np.com.androidtv.main.TVMainActivity;
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpInterim;
import np.com.geniussystems.android.mobile.iptv.R;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;

import androidx.media3.common.util.Util;

/**
 * Callbacks go to the object returned by getCallback() and to a PlaybackListener. Many methods use
 * player without a null check, so after release() only getBufferedPosition() and isPlaying() remain
 * callable.
 */
public class TvShowsExoPlayerAdapter
  extends PlayerAdapter
  implements Player.Listener
{
  /**
   * Built in the constructor with the DefaultMediaSourceFactory below, so media items set on it go
   * through the shared ads loader; release() sets it to null.
   */
  ExoPlayer player;
  /**
   * True while a SurfaceHolder is attached; changed only by setSurfaceHolder and cleared by
   * release(). isPrepared() and the prepared callbacks depend on it when a surface host exists.
   */
  boolean surfaceAttached;
  /**
   * Reset to false on each onPlayerStateChanged call and set to true only for the buffering state;
   * notifyPlayingState reports it.
   */
  boolean buffering;
  WeakReference<Context> contextRef;
  /**
   * One loader shared by every media item through adsLoaderFor; it is released and set to null in
   * release().
   */
  ImaAdsLoader adsLoader;
  private DefaultTrackSelector.Parameters.Builder trackSelectionParameters;
  /**
   * Becomes true at the first ready state after a stop and false in markStopped. While it is
   * false, play and seekTo do nothing and getCurrentPosition and getDuration return -1.
   */
  boolean prepared = false;
  /**
   * Non-null only when the attached host is a SurfaceHolderGlueHost; destroy() clears it.
   */
  SurfaceHolderGlueHost surfaceHost;
  /**
   * Replaced by every setDataSource call, so passing null drops the subtitle for the next source.
   */
  Uri subtitleUri = null;
  private MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
  private DefaultTrackSelector trackSelector;
  /**
   * Filled from the mapped track info at the first ready state and read only by the index methods.
   */
  private TrackGroupArray videoTrackGroups;
  private TrackGroupArray audioTrackGroups;
  private TrackGroupArray textTrackGroups;
  /**
   * Maps a track name to its group index and is filled by indexAudioTracks. The maps are never
   * cleared in this class, so names from earlier media remain and a repeated name is overwritten
   * by the later group.
   */
  private HashMap<String, Integer> audioTrackIndices = new HashMap<>();
  private HashMap<String, Integer> videoTrackIndices = new HashMap<>();
  /**
   * Maps a track name to the format's position inside its group, while the audio and video maps
   * store the group index.
   */
  private HashMap<String, Integer> textTrackIndices = new HashMap<>();

  private ExoTrackSelection.Factory trackSelectionFactory;
  private TrackNameProvider trackNameProvider;
  private int fastForwardMs;
  private int rewindMs;

  /**
   * Reposts itself each interval until setProgressUpdatingEnabled(false) removes it. The listener is called without a null
   * check, so setListener must run before updates are enabled.
   */
  final Runnable positionUpdater =
      new Runnable() {
        @Override
        public void run() {
          getCallback().onCurrentPositionChanged(TvShowsExoPlayerAdapter.this);
          getCallback().onBufferedPositionChanged(TvShowsExoPlayerAdapter.this);
          getListener().onCurrentPositionChanged(TvShowsExoPlayerAdapter.this);
          handler.postDelayed(this, getUpdateIntervalMs());
        }
      };

  /**
   * Holds the last non-null URI from setDataSource; startPlayback does nothing while it is null.
   */
  Uri mediaUri;
  /**
   * Created on the constructing thread, so position updates run on that thread's looper.
   */
  final Handler handler = new Handler();
  /**
   * Holds the source from the last startPlayback; release() sets it to null.
   */
  MediaSource mediaSource;
  /**
   * When this is set before playback, mp4 media gets it as a second progressive source merged with
   * the video.
   */
  Uri audioUri = null;

  HashMap<String, String> requestHeaders = null;

  /**
   * An interval of 16 ms gives about 62 position updates per second while progress updating is
   * enabled.
   */
  int getUpdateIntervalMs() {
    return 16;
  }

  /**
   * Returns the frame unchanged; getAdOverlay uses it as the ad overlay container.
   */
  private static ViewGroup layoutView(FrameLayout view) {


    return view;
  }

  /**
   * Builds the track selector, the IMA ads loader and the player in that order.
   * adsLoader.setPlayer comes after the player is built because it needs that instance.
   */
  public TvShowsExoPlayerAdapter(Context context, FrameLayout layout) {


    this.contextRef = new WeakReference<>(context);
    this.trackSelectionFactory = new AdaptiveTrackSelection.Factory();
    this.trackSelector = new DefaultTrackSelector(context, trackSelectionFactory);
    this.trackSelectionParameters = new DefaultTrackSelector.Parameters.Builder(context);
    this.trackNameProvider = new DefaultTrackNameProvider(context.getResources());

    trackSelector.setParameters(trackSelectionParameters);
    // Gives up on ad media that does not load within 3000 ms.
    this.adsLoader =
        new ImaAdsLoader.Builder(context)
            .setMediaLoadTimeoutMs(3000)
            .setAdEventListener(
                new AdEvent.AdEventListener() {
                  @Override
                  public void onAdEvent(AdEvent adEvent) {
                    // LOADED and STARTED both go to the PlaybackListener, so setListener must run
                    // before ads play; other event types are ignored.
                    if (adEvent.getType() == AdEvent.AdEventType.LOADED
                        || adEvent.getType() == AdEvent.AdEventType.STARTED) {
                      listener.adsLoadedOrStarted();
                    } else if (adEvent.getType() == AdEvent.AdEventType.COMPLETED) {
                      // Ad Completed
                    }
                  }
                })
            .setFocusSkipButtonWhenAvailable(true)
            .setAdErrorListener(
                new AdErrorEvent.AdErrorListener() {
                  @Override
                  public void onAdError(AdErrorEvent adErrorEvent) {
                    // Ad errors are ignored
                  }
                })
            .build();

    
    // Each media item the player gets through setMediaItem is resolved by this factory, which is
    // how an item's ads configuration reaches adsLoader and how ads draw over the given frame.
    DefaultMediaSourceFactory mediaSourceFactory =
        new DefaultMediaSourceFactory(new DefaultDataSourceFactory(context))
            .setAdsLoaderProvider(
                contentItemCfg -> {
                  return adsLoaderFor(contentItemCfg);
                })
            .setAdViewProvider(new AdOverlayProvider(layout));
    
      player = new ExoPlayer.Builder(context).setMediaSourceFactory(mediaSourceFactory).build();

    // Fixes playback at normal 1x speed.
    PlaybackParameters params = new PlaybackParameters(1f);
    player.setPlaybackParameters(params);
    player.addListener(this);
    
    adsLoader.setPlayer(player);

    fastForwardMs = 15000;
    rewindMs = 5000;
 
  }
  
 
  private PlaybackListener listener = null;

  /**
   * Ignores the ads configuration and returns the single shared loader for every item.
   */
  private AdsLoader adsLoaderFor(MediaItem.AdsConfiguration contentItemCfg) {
    return adsLoader;
  }

  private PlaybackListener getListener() {
    return listener;
  }

  /**
   * A second listener for events that PlayerAdapter.Callback lacks: position ticks, errors with a
   * code, and ad start.
   */
  interface PlaybackListener {

    void onCurrentPositionChanged(PlayerAdapter adapter);

    void onError(PlayerAdapter adapter, int errorCode, String errorMessage);

    void adsLoadedOrStarted();
  }

  /**
   * Static, so AdOverlayProvider can reach it without an adapter instance.
   */
  public static ViewGroup getAdOverlay(FrameLayout layout) {
    return layoutView(layout);
  }

 
  /**
   * Maps each video format's display name to its group index. Names equal to "unknown" in any
   * letter case are skipped, and when two formats share a name the later group wins.
   */
  private void indexVideoTracks() {
    if (videoTrackGroups == null) return;
    for (int i = 0; i < videoTrackGroups.length; i++) {
      TrackGroup group = videoTrackGroups.get(i);
      if (group.length > 0) {
        for (int j = 0; j < group.length; j++) {
          String trackName = trackNameProvider.getTrackName(group.getFormat(j));
          if (!trackName.equalsIgnoreCase("unknown")) {
            videoTrackIndices.put(trackName, i);
          }
        }
      }
    }
  }

  /**
   * Works the same way as indexVideoTracks, over the audio groups.
   */
  private void indexAudioTracks() {
    if (audioTrackGroups == null) return;
    for (int i = 0; i < audioTrackGroups.length; i++) {
      TrackGroup group = audioTrackGroups.get(i);
      if (group.length > 0) {
        for (int j = 0; j < group.length; j++) {
          String trackName = trackNameProvider.getTrackName(group.getFormat(j));
          if (!trackName.equalsIgnoreCase("unknown")) {
            audioTrackIndices.put(trackName, i);
          }
        }
      }
    }
  }

  /**
   * Follows the other index methods but stores j, the format's position inside its group, rather
   * than the group index i.
   */
  private void indexTextTracks() {
    if (textTrackGroups == null) return;

    for (int i = 0; i < textTrackGroups.length; i++) {
      TrackGroup group = textTrackGroups.get(i);
      if (group.length > 0) {
        for (int j = 0; j < group.length; j++) {
          String trackName = trackNameProvider.getTrackName(group.getFormat(j));
          if (!trackName.equalsIgnoreCase("unknown")) {
            textTrackIndices.put(trackName, j);
          }
        }
      }
    }
  }

  /**
   * Stops first so prepared drops to false and the old playback ends before the new source is
   * built. Only progressive sources, or merged sources with a separate audio URI, are set
   * directly. For other sources, prepare() uses the media item that createMediaSource already set
   * on the player. For example, an HLS URI returns an HlsMediaSource that is not passed in, so the
   * player builds its own source through the constructor's factory.
   */
  private void startPlayback() {
    stopPlayer();
    if (mediaUri != null) {
      mediaSource = createMediaSource(mediaUri);
      if (mediaSource instanceof ProgressiveMediaSource
          || (mediaSource instanceof MergingMediaSource && audioUri != null)) {
        this.player.setMediaSource(mediaSource);
      }
      this.player.prepare();
      // prepared is false at this point, so this reports buffering until the first ready state.
      notifyPlayingState();
      getCallback().onPlayStateChanged(this);
    }
  }

  @Override
  public void onAttachedToHost(PlaybackGlueHost view) {
    // Only a SurfaceHolderGlueHost view becomes surfaceHost. Otherwise surfaceHost stays null, and
    // isPrepared() and onPlayerStateChanged then need no attached surface.
    if (view instanceof SurfaceHolderGlueHost) {
      surfaceHost = (SurfaceHolderGlueHost) view;
      surfaceHost.setSurfaceHolderCallback(new SurfaceCallback());
    }
 
  }

  @Override
  public void onDetachedFromHost() {}

  @Override
  public void pause() {

    // Pauses whenever play is requested, buffering too, so a second pause is not logged again.
    if (player != null && player.getPlayWhenReady()) {
        // Trp logging is optional; when the instance is null, logging is skipped.
        if(TVMainActivity.Companion.getTrp()!=null){
            TVMainActivity.Companion.getTrp().logPause();
        }
        player.setPlayWhenReady(false);
        getCallback().onPlayStateChanged(this);

    }
  }

  @Override
  public void play() {
    // The isPlaying check keeps a second play call from logging another resume.
    if (prepared && !isPlaying()) {
        player.setPlayWhenReady(true);
        getCallback().onPlayStateChanged(this);
        getCallback().onCurrentPositionChanged(this);
        if(TVMainActivity.Companion.getTrp()!=null){
            TVMainActivity.Companion.getTrp().logResume();
        }


    }
  }

  @Override
  public void seekTo(long newPosition) {

    if (!prepared) return;
    // Example: at 30000, seeking to 45000 gives 15000, which is logged forward; a delta of zero
    // goes to the backward log.
    long deltaTime = newPosition - this.player.getCurrentPosition();
    if(TVMainActivity.Companion.getTrp()!=null){
        if (deltaTime > 0L) {
            TVMainActivity.Companion.getTrp().logSeekForward(deltaTime);


        } else {
            TVMainActivity.Companion.getTrp().logSeekBackward(deltaTime);

        }
    }
    player.seekTo(newPosition);



  }

  @Override
  public void setProgressUpdatingEnabled(boolean enabled) {
    // Removing first means repeated setProgressUpdatingEnabled(true) calls never run two update loops.
    handler.removeCallbacks(positionUpdater);
    if (!enabled) return;
    handler.postDelayed(positionUpdater, getUpdateIntervalMs());
  }

  /**
   * Acts only on a prepared adapter, so repeated stops report once. The prepared callback fires
   * only with an attached surface, matching when onPlayerStateChanged reported it.
   */
  void markStopped() {
    if (prepared) {
      prepared = false;
      notifyPlayingState();
      if (surfaceAttached) {
        getCallback().onPreparedStateChanged(this);
      }
    }
  }

  public Context getContext() {
    return contextRef.get();
  }
  
  /**
   * Reports buffering while the player buffers or while the first ready state has not yet arrived.
   */
  void notifyPlayingState() {
    getCallback().onBufferingStateChanged(this, buffering || !prepared);
  }

  /**
   * Called after every player state change; it reports the play state and maps the player's state
   * directly to buffering and completion.
   */
  void notifyPlaybackStateChanged() {
    int playbackState = this.player.getPlaybackState();
    PlayerAdapter.Callback callback = getCallback();
    callback.onPlayStateChanged(this);
    // 2 is the buffering state, 4 the ended state
    callback.onBufferingStateChanged(this, playbackState == Player.STATE_BUFFERING);
    if (playbackState == Player.STATE_ENDED) {
      callback.onPlayCompleted(this);
    }
  }

  /**
   * Builds the source for uri, with an optional subtitle. A URI with a "token" parameter becomes a
   * progressive source sending that header. Otherwise the media item is set on the player, and the
   * last path segment's extension chooses between a merged progressive source and HLS.
   */
  public MediaSource createMediaSource(Uri uri) {

    String userAgent = Util.getUserAgent(contextRef.get(), "TvShowsExoPlayerAdapter");
    // This factory carries a bandwidth meter and is used for HLS and for the separate audio track.
    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(contextRef.get(), Util.getUserAgent(contextRef.get(), "mediaPlayerSample"), new DefaultBandwidthMeter.Builder(getContext()).build());
    MediaItem.SubtitleConfiguration subtitleConfiguration = null;

    MediaItem mediaItem;
    if (subtitleUri!= null) {
        subtitleConfiguration = new MediaItem.SubtitleConfiguration.Builder( subtitleUri).build();
      
          mediaItem = new MediaItem.Builder().setUri(uri)
                 .setSubtitleConfigurations(java.util.Collections.singletonList(subtitleConfiguration)).build();
        
    } else{
      mediaItem = new MediaItem.Builder().setUri(uri).build();
    }
    // A "token" query parameter sends the raw value as the Authorization header. That path returns
    // before player.setMediaItem, so the player's media item is left unchanged.
    String authToken = uri.getQueryParameter("token");

    String extension = "";
    if (authToken != null) {
      DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
      HashMap<String, String> map = new HashMap<>();
      map.put("Authorization", authToken);
      httpDataSourceFactory.setDefaultRequestProperties(map);


      return new ProgressiveMediaSource.Factory(httpDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
    }

    player.setMediaItem(mediaItem);
    if (uri.getLastPathSegment() != null) {
      // Takes the text after the first dot. "movie.mp4" gives "mp4", a segment with no dot such as
      // "videoplayback" is kept whole, and "a.b.mp4" gives "b.mp4", which falls through to HLS.
      extension = uri.getLastPathSegment().substring(uri.getLastPathSegment().indexOf(".") + 1);
      switch (extension) {
        case "mp4":
        case "videoplayback":
          // Without an audio URI the merge wraps only the video source, and startPlayback then
          // does not set it.
          if (audioUri == null) {
            return new MergingMediaSource(
                new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(contextRef.get(), userAgent))
                    .createMediaSource(MediaItem.fromUri(uri)));
          } else {
            return new MergingMediaSource(
                new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(contextRef.get(), userAgent))
                    .createMediaSource(MediaItem.fromUri(uri)),
                new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(audioUri)));
          }
      }
    }

    // Any other extension, or no path segment at all, is built as HLS.
    return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
  }

  /**
   * Unhooks the surface callback first, so later surface events cannot reach setSurfaceHolder,
   * which uses the player after release() has set it to null.
   */
  public void destroy() {
    if (surfaceHost != null) {
      surfaceHost.setSurfaceHolderCallback(null);
      surfaceHost = null;
    }
    stopPlayer();
    release();
  }

  /**
   * markStopped runs before the null check, so the prepared state is cleared even when the player
   * is already gone.
   */
  public void stopPlayer() {
    markStopped();
    if (player != null) {
    
        this.player.stop();
    }
  }

  /**
   * Must be called before setDataSource to apply to that source, because createMediaSource reads
   * it during startPlayback.
   */
  public void setAudioUri(Uri uri) {
    this.audioUri = uri;
  }

  /**
   * A null uri returns false and starts nothing, but the subtitle has already been replaced.
   * Otherwise playback restarts immediately.
   */
  public boolean setDataSource(Uri uri, Uri subtitle) {
    subtitleUri = subtitle;
    if (uri == null) {
      return false;
    }
    mediaUri = uri;
    startPlayback();
    return true;
  }

  /**
   * Returns early when the attached state is unchanged, so repeated surface events don't resend
   * callbacks. Attaching and detaching both resend the prepared callback when prepared, because
   * isPrepared() follows surfaceAttached when a surface host exists.
   */
  void setSurfaceHolder(SurfaceHolder surfaceHolder) {

    boolean wasAttached = surfaceAttached;
    surfaceAttached = surfaceHolder != null;
    if (wasAttached == surfaceAttached) return;


    this.player.setVideoSurfaceHolder(surfaceHolder);
    if (surfaceAttached) {
      if (prepared) {
        getCallback().onPreparedStateChanged(this);
      }
    } else {
      if (prepared) {
        getCallback().onPreparedStateChanged(this);
      }
    }
  }

  public void setListener(PlaybackListener playbackListener) {
    this.listener = playbackListener;
  }

  /**
   * Logs the error, then reports the HTTP status code and message when the cause is an invalid
   * response code. Any other cause, or a missing one, makes the cast throw, and the catch reports
   * code 0 with the generic playback error string.
   */
  @Override
  public void onPlayerError(PlaybackException error) {
    if(TVMainActivity.Companion.getTrp()!=null) {
      TVMainActivity.Companion.getTrp().logInterim(TrpInterim.Companion.create(true, error.errorCode, error.getMessage()), true, false);
    }
    try {
      int httpErrorCode =
          ((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode;
      String httpErrorMessage =
          ((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseMessage;
      listener.onError(this, httpErrorCode, httpErrorMessage);
    } catch (Exception e) {

      listener.onError(this, 0, getContext().getString(R.string.tv_shows_playback_error));
    }
  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

  @Override
  public void onRepeatModeChanged(int repeatMode) {}

  @Override
  public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

  @Override
  public void onPositionDiscontinuity(int reason) {}

  @Override
  public void onLoadingChanged(boolean isLoading) {}

  @Override
  public void onTracksChanged(Tracks tracks) {}

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    buffering = false;
    // 3 is the ready state, 2 buffering, 4 ended
    if (playbackState == Player.STATE_READY && !prepared) {

      prepared = true;
      // Track info is read once per preparation, at the first ready state.
      mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
      this.player.getDuration();
      if (mappedTrackInfo != null) {
        videoTrackGroups = mappedTrackInfo.getTrackGroups(1);
        audioTrackGroups = mappedTrackInfo.getTrackGroups(2);
        textTrackGroups = mappedTrackInfo.getTrackGroups(0);
        indexTextTracks();
        indexVideoTracks();
        indexAudioTracks();
      }

      if (surfaceHost != null) {
        // With a surface host, setSurfaceHolder makes this call later if the surface is not
        // yet attached.
        if (surfaceAttached) {
          getCallback().onPreparedStateChanged(this);
        }
      } else {
        getCallback().onPreparedStateChanged(this);
      }

    } else if (playbackState == Player.STATE_BUFFERING) {

      buffering = true;

    } else if (playbackState == Player.STATE_ENDED) {
        // Ended callbacks are sent by notifyPlaybackStateChanged below.

    }

    // Runs for every state, so buffering and play-state callbacks follow each change.
    notifyPlayingState();
    notifyPlaybackStateChanged();
  }

  @Override
  public void onVideoSizeChanged(VideoSize size) {
    this.player.setVideoScalingMode(1);
    if (size.width != 0 && size.height != 0) {
      // Applies the pixel aspect ratio, so 1440x1080 with ratio 1.3333 is reported as 1920x1080.
      // Zero sizes are not reported.
      int width = Math.round(size.width * size.pixelWidthHeightRatio);
      int height = size.height;
      getCallback().onVideoSizeChanged(this, width, height);
    }
  }

  @Override
  public long getBufferedPosition() {

    return this.player != null ? this.player.getBufferedPosition() : 0;
  }

  /**
   * A second call finds adsLoader and player already null and only resets the flags.
   */
  public void release() {
    markStopped();
    // The player is nulled below, so only getBufferedPosition() and isPlaying() stay safe to call afterwards.
    surfaceAttached = false;
    // The loader is detached from the player before either one is released.
    if (adsLoader != null) {
      adsLoader.setPlayer(null);
      adsLoader.release();
      adsLoader = null;
    }
    if (this.player != null) {
      this.player.release();
      this.player = null;
    }

    mediaSource = null;
    trackSelector = null;
  }

  @Override
  public long getCurrentPosition() {
    // Returns -1 to mark an unknown position before preparation.
    return prepared ? this.player.getCurrentPosition() : -1;
  }

  @Override
  public long getDuration() {
    return prepared ? this.player.getDuration() : -1;
  }

  @Override
  public boolean isPlaying() {
    // Playing means ready state 3, getPlayWhenReady() true on the player, and a prepared adapter.
    return this.player != null
        && this.player.getPlaybackState() == Player.STATE_READY
        && this.player.getPlayWhenReady()
        && prepared;
  }

  @Override
  public boolean isPrepared() {
    // Without a surface host, preparation alone is enough.
    return prepared && (surfaceHost == null || surfaceAttached);
  }

  /**
   * Routes surface creation and destruction into setSurfaceHolder; size changes need no action.
   */
  class SurfaceCallback implements SurfaceHolder.Callback {
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
      setSurfaceHolder(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
      setSurfaceHolder(null);
    }
  }
}

/**
 * Gives the ads loader the player's frame, over which ads draw their overlay.
 */
class AdOverlayProvider implements AdViewProvider {
  private final FrameLayout layout;

  AdOverlayProvider(FrameLayout layout) {
    this.layout = layout;
  }

  @Override
  public ViewGroup getAdViewGroup() {
    return TvShowsExoPlayerAdapter.getAdOverlay(layout);
  }
}
