package np.com.geniussystems.android.stb.player_compose.player.cinePlayer;

import androidx.compose.runtime.Composer;
import nb.a_2;
import nb.l_2;
import nb.p_2;

import np.com.geniussystems.android.stb.player_compose.player.config.DrmConfig;
import np.com.geniussystems.android.stb.player_compose.player.config.FilmStripConfig;
import np.com.geniussystems.android.stb.player_compose.player.config.MediaMetadataConfig;
import np.com.geniussystems.android.stb.player_compose.player.config.SubtitleConfig;
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerViewModel;

/**
 * Holds every argument of VideoPlayerKt.showVideoPlayer so the same call can be repeated later
 * with new values for the last two arguments.
 */
public final class VideoPlayerContentLambda implements p_2 {
   public final String url;
   public final VideoPlayerViewModel viewModel;
   public final DrmConfig drmConfig;
   public final SubtitleConfig subtitleConfig;
   public final MediaMetadataConfig mediaMetadataConfig;
   public final FilmStripConfig filmStripConfig;
   public final p_2 firstSlot;
   public final p_2 secondSlot;
   public final p_2 thirdSlot;
   public final l_2 callback;
   public final PlayerAd playerAd;
   public final boolean enabled;
   public final a_2 action;
   public final int changed;
   public final int changed1;
   public final int defaults;

   /**
    * Parameter order mirrors showVideoPlayer. Several neighbours share a type (the three p_2 slots
    * and the three ints), so a swap still compiles but changes behaviour.
    */
   public VideoPlayerContentLambda(String url, VideoPlayerViewModel viewModel, DrmConfig drmConfig, SubtitleConfig subtitleConfig, MediaMetadataConfig mediaMetadataConfig, FilmStripConfig filmStripConfig, p_2 firstSlot, p_2 secondSlot, p_2 thirdSlot, l_2 callback, PlayerAd playerAd, boolean enabled, a_2 action, int changed, int changed1, int defaults) {
      this.url = url;
      this.viewModel = viewModel;
      this.drmConfig = drmConfig;
      this.subtitleConfig = subtitleConfig;
      this.mediaMetadataConfig = mediaMetadataConfig;
      this.filmStripConfig = filmStripConfig;
      this.firstSlot = firstSlot;
      this.secondSlot = secondSlot;
      this.thirdSlot = thirdSlot;
      this.callback = callback;
      this.playerAd = playerAd;
      this.enabled = enabled;
      this.action = action;
      this.changed = changed;
      this.changed1 = changed1;
      this.defaults = defaults;
   }

   @Override
   public final Object k(Object composer, Object changedFlags) {
      // Both arguments are cast before the call. A value of another type throws
      // ClassCastException, and null passes through the cast unchanged. changed, changed1 and
      // defaults are forwarded exactly as stored.
      return VideoPlayerKt.showVideoPlayer(this.url, this.viewModel, this.drmConfig, this.subtitleConfig, this.mediaMetadataConfig, this.filmStripConfig, this.firstSlot, this.secondSlot, this.thirdSlot, this.callback, this.playerAd, this.enabled, this.action, this.changed, this.changed1, this.defaults, (Composer)composer, (Integer)changedFlags);
   }
}
