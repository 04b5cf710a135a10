package np.com.androidtv.ui.tvShows.media;

import C2.F_2;

import He.g_2;

import N1.B_2;
import N1.n_2;
import N1.z_2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.common.PlaybackException;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.E_2;
import androidx.media3.exoplayer.source.MergingMediaSource;
import androidx.media3.exoplayer.source.m0_2;
import androidx.media3.exoplayer.source.r_2;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import i1.f_2;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import np.com.androidtv.main.TVMainActivity;
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpInterim;

import t1.C_2;
import t1.D_2;
import t1.K_2;
import t1.N_2;
import t1.S_2;
import t1.w_2;

import w1.X_2;

/**
 * Callbacks go to the object returned by q() and to a PlaybackListener. Many methods use player
 * without a null check, so after release() only p() and v() remain callable.
 */
public class TvShowsExoPlayerAdapter
  extends i1.e_2
  implements D_2.d_2
{
  ExoPlayer player;
  boolean surfaceAttached;
  boolean buffering;
  WeakReference<Context> contextRef;
  E1.e_2 adsLoader;
  private n_2.f_2 trackSelectionParameters;
  boolean prepared = false;
  f_2 adsCallback;
  Uri subtitleUri = null;
  private B_2.a_2 mappedTrackInfo;
  private n_2 trackSelector;
  private m0_2 videoTrackGroups;
  private m0_2 audioTrackGroups;
  private m0_2 textTrackGroups;
  private HashMap<String, Integer> audioTrackIndices = new HashMap<>();
  private HashMap<String, Integer> videoTrackIndices = new HashMap<>();
  private HashMap<String, Integer> textTrackIndices = new HashMap<>();

  private z_2.b_2 bandwidthMeterBuilder;
  private F_2 trackNameProvider;
  private int fastForwardMs;
  private int rewindMs;

  /**
   * Reposts itself each interval until K(false) removes it. The listener is called without a null
   * check, so setListener must run before updates are enabled.
   */
  final Runnable positionUpdater =
      new Runnable() {
        @Override
        public void run() {
          q().c(TvShowsExoPlayerAdapter.this);
          q().a(TvShowsExoPlayerAdapter.this);
          getListener().onCurrentPositionChanged(TvShowsExoPlayerAdapter.this);
          handler.postDelayed(this, getUpdateIntervalMs());
        }
      };

  Uri mediaUri;
  final Handler handler = new Handler();
  E_2 mediaSource;
  Uri audioUri = null;

  HashMap<String, String> requestHeaders = null;

  int getUpdateIntervalMs() {
    // 16 ms gives about 62 updates per second (1000 / 16 = 62.5).
    return 16;
  }

  private static ViewGroup layoutView(FrameLayout view) {


    return view;
  }

  public TvShowsExoPlayerAdapter(Context context, FrameLayout layout) {


    this.contextRef = new WeakReference<>(context);
    this.bandwidthMeterBuilder = new N1.a_2.b_2();
    this.trackSelector = new n_2(context, bandwidthMeterBuilder);
    this.trackSelectionParameters = new n_2.f_2();
    this.trackNameProvider = new C2.f_2(context.getResources());

    trackSelector.n0(trackSelectionParameters);
    this.adsLoader =
        new E1.e_2.b_2(context)
            .e(3000)
            .c(
                new AdEvent.AdEventListener() {
                  @Override
                  public void onAdEvent(AdEvent adEvent) {
                    // LOADED and STARTED both notify, so the listener may hear twice for one ad.
                    // It must already be set when an ad loads.
                    if (adEvent.getType() == AdEvent.AdEventType.LOADED
                        || adEvent.getType() == AdEvent.AdEventType.STARTED) {
                      listener.adsLoadedOrStarted();
                    } else if (adEvent.getType() == AdEvent.AdEventType.COMPLETED) {
                      // Ad Completed
                    }
                  }
                })
            .d(true)
            .b(
                new AdErrorEvent.AdErrorListener() {
                  @Override
                  public void onAdError(AdErrorEvent adErrorEvent) {
                    // Ad errors are ignored
                  }
                })
            .a();

    
    // Every content item resolves to the one shared adsLoader.
    r_2 mediaSourceFactory =
        new r_2(new DefaultDataSourceFactory(context))
            .t(
                contentItemCfg -> {
                  return adsLoaderFor(contentItemCfg);
                })
            .s(new AdOverlayProvider(layout));
    
      player = new ExoPlayer.b_2(context).x(mediaSourceFactory).k();

    C_2 params = new C_2(1f);
    player.j(params);
    player.k0(this);
    
    // The ads loader can only be bound once the player has been built above.
    adsLoader.n(player);

    fastForwardMs = 15000;
    rewindMs = 5000;
 
  }
  
 
  private PlaybackListener listener = null;

  private androidx.media3.exoplayer.source.ads.a_2 adsLoaderFor(w_2.b_2 contentItemCfg) {
    return adsLoader;
  }

  private PlaybackListener getListener() {
    return listener;
  }

  interface PlaybackListener {

    void onCurrentPositionChanged(i1.e_2 adapter);

    void onError(i1.e_2 adapter, int errorCode, String errorMessage);

    void adsLoadedOrStarted();
  }

  public static ViewGroup getAdOverlay(FrameLayout layout) {
    return layoutView(layout);
  }

 
  /**
   * Maps each named track to its group index. A later group with the same name overwrites an
   * earlier one, and names reported as "unknown" in any case are skipped.
   */
  private void indexVideoTracks() {
    if (videoTrackGroups == null) return;
    for (int i = 0; i < videoTrackGroups.a; i++) {
      K_2 group = videoTrackGroups.b(i);
      if (group.a > 0) {
        for (int j = 0; j < group.a; j++) {
          String trackName = trackNameProvider.a(group.a(j));
          if (!trackName.equalsIgnoreCase("unknown")) {
            videoTrackIndices.put(trackName, i);
          }
        }
      }
    }
  }

  private void indexAudioTracks() {
    if (audioTrackGroups == null) return;
    for (int i = 0; i < audioTrackGroups.a; i++) {
      K_2 group = audioTrackGroups.b(i);
      if (group.a > 0) {
        for (int j = 0; j < group.a; j++) {
          String trackName = trackNameProvider.a(group.a(j));
          if (!trackName.equalsIgnoreCase("unknown")) {
            audioTrackIndices.put(trackName, i);
          }
        }
      }
    }
  }

  /**
   * Unlike video and audio, this stores j, the track's position inside its group, not the group
   * index i.
   */
  private void indexTextTracks() {
    if (textTrackGroups == null) return;

    for (int i = 0; i < textTrackGroups.a; i++) {
      K_2 group = textTrackGroups.b(i);
      if (group.a > 0) {
        for (int j = 0; j < group.a; j++) {
          String trackName = trackNameProvider.a(group.a(j));
          if (!trackName.equalsIgnoreCase("unknown")) {
            textTrackIndices.put(trackName, j);
          }
        }
      }
    }
  }

  /**
   * Does nothing while mediaUri is null. stopPlayer clears prepared, so the next ready state is
   * handled as a fresh preparation.
   */
  private void startPlayback() {
    stopPlayer();
    if (mediaUri != null) {
      createMediaSource(mediaUri);
      this.player.a();
      notifyPlayingState();
      q().g(this);
    }
  }

  @Override
  public void C(i1.c_2 view) {
    // Only an f_2 view becomes adsCallback. Otherwise adsCallback stays null, and z() and
    // onPlayerStateChanged then need no attached surface.
    if (view instanceof f_2) {
      adsCallback = (f_2) view;
      adsCallback.a(new SurfaceCallback());
    }
 
  }

  @Override
  public void D() {}

  @Override
  public void E() {

    // Pauses only while v() reports playing, so a second pause is not logged again.
    if (v()) {
        if(TVMainActivity.Companion.getTrp()!=null){
            TVMainActivity.Companion.getTrp().logPause();
        }
        player.n(false);
        q().g(this);

    }
  }

  @Override
  public void F() {
    // Resumes only a prepared player that is not already playing.
    if (prepared && !v()) {
        player.n(true);
        q().g(this);
        q().c(this);
        if(TVMainActivity.Companion.getTrp()!=null){
            TVMainActivity.Companion.getTrp().logResume();
        }


    }
  }

  @Override
  public void I(long newPosition) {

    if (!prepared) return;
    // Worked example: at 60000 ms, seeking to 45000 gives -15000, logged backward with the
    // negative value. A zero delta also counts as backward.
    long deltaTime = (long) (newPosition - (long) this.player.F());
    if(TVMainActivity.Companion.getTrp()!=null){
        if (deltaTime > 0L) {
            TVMainActivity.Companion.getTrp().logSeekForward(deltaTime);


        } else {
            TVMainActivity.Companion.getTrp().logSeekBackward(deltaTime);

        }
    }
    player.z(newPosition);



  }

  @Override
  public void K(boolean enabled) {
    // Removing first means repeated K(true) calls never run two update loops.
    handler.removeCallbacks(positionUpdater);
    if (!enabled) return;
    handler.postDelayed(positionUpdater, getUpdateIntervalMs());
  }

  void markStopped() {
    // Acts once per preparation; later calls are no-ops until playback is ready again.
    if (prepared) {
      prepared = false;
      notifyPlayingState();
      if (surfaceAttached) {
        q().h(this);
      }
    }
  }

  public Context getContext() {
    return contextRef.get();
  }
  
  void notifyPlayingState() {
    // Reports true while buffering or before the first ready state.
    q().b(this, buffering || !prepared);
  }

  void notifyPlaybackStateChanged() {
    int playbackState = this.player.f();
    i1.e_2.a_2 callback = q();
    callback.g(this);
    // 2 is the buffering state, 4 the ended state
    callback.b(this, playbackState == 2);
    if (playbackState == 4) {
      callback.f(this);
    }
  }

  public E_2 createMediaSource(Uri uri) {

    String userAgent = X_2.w0(contextRef.get(), "TvShowsExoPlayerAdapter");
    // This factory serves the HLS source and the separate audio track.
    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(contextRef.get(), X_2.w0(contextRef.get(), "mediaPlayerSample"), new O1.j_2.b_2(getContext()).a());
    w_2.b_2 subtitleConfiguration = null;

    w_2 mediaItem;
    if (subtitleUri!= null) {
        subtitleConfiguration = new w_2.b_2.a_2( subtitleUri).c();
      
          mediaItem = new w_2.c_2().i(uri)
                 .b(subtitleConfiguration).a();
        
    } else{
      mediaItem = new w_2.c_2().i(uri).a();
    }
    // A "token" query parameter sends the raw value as the Authorization header. That path returns
    // before player.W, so the player's media item is left unchanged.
    String authToken = uri.getQueryParameter("token");

    String extension = "";
    if (authToken != null) {
      DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
      HashMap<String, String> map = new HashMap<>();
      map.put("Authorization", authToken);
      httpDataSourceFactory.setDefaultRequestProperties(map);


      return new androidx.media3.exoplayer.source.X_2.b_2(httpDataSourceFactory).e(w_2.b(uri));
    }

    player.W(mediaItem);
    if (uri.getLastPathSegment() != null) {
      // Takes the text after the first dot: "clip.mp4" gives "mp4". A segment without a dot yields
      // indexOf -1 + 1 = 0, so the whole segment is kept, such as "videoplayback".
      extension = uri.getLastPathSegment().substring(uri.getLastPathSegment().indexOf(".") + 1);
      switch (extension) {
        case "mp4":
        case "videoplayback":
          // These progressive URIs get a merged source, with a second child only when audioUri is
          // set. Every other extension falls through to HLS.
          if (audioUri == null) {
            return new MergingMediaSource(
                new androidx.media3.exoplayer.source.X_2.b_2(new DefaultDataSourceFactory(contextRef.get(), userAgent))
                    .e(w_2.b(uri)));
          } else {
            return new MergingMediaSource(
                new androidx.media3.exoplayer.source.X_2.b_2(new DefaultDataSourceFactory(contextRef.get(), userAgent))
                    .e(w_2.b(uri)),
                new androidx.media3.exoplayer.source.X_2.b_2(dataSourceFactory).e(w_2.b(audioUri)));
          }
      }
    }

    return new HlsMediaSource.Factory(dataSourceFactory).e(mediaItem);
  }

  public void destroy() {
    // Detaching the surface callback first keeps later surface events from reaching a released
    // player.
    if (adsCallback != null) {
      adsCallback.a(null);
      adsCallback = null;
    }
    stopPlayer();
    release();
  }

  public void stopPlayer() {
    markStopped();
    if (player != null) {
    
        this.player.stop();
    }
  }

  public void setAudioUri(Uri uri) {
    this.audioUri = uri;
  }

  public boolean setDataSource(Uri uri, Uri subtitle) {
    // The subtitle is stored even when uri is null and false is returned.
    subtitleUri = subtitle;
    if (uri == null) {
      return false;
    }
    mediaUri = uri;
    startPlayback();
    return true;
  }

  void setSurfaceHolder(SurfaceHolder surfaceHolder) {

    boolean wasAttached = surfaceAttached;
    surfaceAttached = surfaceHolder != null;
    // Repeated create or destroy events with the same attachment state leave the player surface
    // untouched.
    if (wasAttached == surfaceAttached) return;


    this.player.N(surfaceHolder);
    if (surfaceAttached) {
      if (prepared) {
        q().h(this);
      }
    } else {
      if (prepared) {
        q().h(this);
      }
    }
  }

  public void setListener(PlaybackListener playbackListener) {
    this.listener = playbackListener;
  }

  @Override
  public void onPlayerError(PlaybackException error) {
    if(TVMainActivity.Companion.getTrp()!=null) {
      TVMainActivity.Companion.getTrp().logInterim(TrpInterim.Companion.create(true, error.errorCode, error.getMessage()), true, false);
    }
    // Any cause other than InvalidResponseCodeException, including null, fails the cast. It is
    // then reported as code 0 with a string resource as the message.
    try {
      int httpErrorCode =
          ((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode;
      String httpErrorMessage =
          ((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseMessage;
      listener.onError(this, httpErrorCode, httpErrorMessage);
    } catch (Exception e) {

      listener.onError(this, 0, getContext().getString(g_2.i));
    }
  }

  @Override
  public void onPlaybackParametersChanged(C_2 playbackParameters) {}

  @Override
  public void onRepeatModeChanged(int repeatMode) {}

  @Override
  public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

  @Override
  public void onPositionDiscontinuity(int reason) {}

  @Override
  public void onLoadingChanged(boolean isLoading) {}

  @Override
  public void onTracksChanged(N_2 tracks) {}

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    // Cleared on every state change; only state 2 sets it again below.
    buffering = false;
    // 3 is the ready state, 2 buffering, 4 ended
    if (playbackState == 3 && !prepared) {

      // Track groups are read and indexed once per preparation. Renderer indices 1, 2 and 0 are
      // taken as video, audio and text.
      prepared = true;
      mappedTrackInfo = trackSelector.o();
      this.player.getDuration();
      if (mappedTrackInfo != null) {
        videoTrackGroups = mappedTrackInfo.f(1);
        audioTrackGroups = mappedTrackInfo.f(2);
        textTrackGroups = mappedTrackInfo.f(0);
        indexTextTracks();
        indexVideoTracks();
        indexAudioTracks();
      }

      if (adsCallback != null) {
        // With an ad surface view, setSurfaceHolder makes this call later if the surface is not
        // yet attached.
        if (surfaceAttached) {
          q().h(this);
        }
      } else {
        q().h(this);
      }

    } else if (playbackState == 2) {

      buffering = true;

    } else if (playbackState == 4) {
        q().g(this);
        q().f(this);

    }

    notifyPlayingState();
    notifyPlaybackStateChanged();
  }

  @Override
  public void onVideoSizeChanged(S_2 size) {
    this.player.i(1);
    if (size.a != 0 && size.b != 0) {
      // The width is scaled and rounded: 1440 × 1.3333 rounds to 1920. A zero width or height
      // reports nothing.
      int w = Math.round(size.a * size.d);
      int round = size.b;
      q().i(this, w, round);
    }
  }

  @Override
  public long p() {

    return this.player != null ? this.player.i0() : 0;
  }

  public void release() {
    markStopped();
    // The player is nulled below, so only p() and v() stay safe to call afterwards.
    surfaceAttached = false;
    if (this.player != null) {
      this.player.release();
      this.player = null;
    }

    mediaSource = null;
    trackSelector = null;
  }

  @Override
  public long t() {
    // -1 signals no position before the player is ready.
    return prepared ? this.player.F() : -1;
  }

  @Override
  public long u() {
    return prepared ? this.player.getDuration() : -1;
  }

  @Override
  public boolean v() {
    // Playing means ready state 3, v() true on the player, and a prepared adapter.
    return this.player != null
        && this.player.f() == 3
        && this.player.v()
        && prepared;
  }

  @Override
  public boolean z() {
    // Without an ad surface view, preparation alone is enough.
    return prepared && (adsCallback == null || surfaceAttached);
  }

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
