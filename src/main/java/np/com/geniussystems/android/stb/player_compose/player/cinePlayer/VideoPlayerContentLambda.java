/*
 * Captures every argument of one VideoPlayerKt.VideoPlayer call in final fields, so that each
 * invoke(composer, flags) repeats that call with the same values against the supplied Composer.
 * The class implements Kotlin's raw Function2, so the compiler does not check the argument types.
 * The second invoke argument is ignored, and the flag words passed on come only from changed,
 * changed1 and defaults.
 */
package np.com.geniussystems.android.stb.player_compose.player.cinePlayer;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import np.com.geniussystems.android.stb.player_compose.player.config.DrmConfig;
import np.com.geniussystems.android.stb.player_compose.player.config.FilmStripConfig;
import np.com.geniussystems.android.stb.player_compose.player.config.MediaMetadataConfig;
import np.com.geniussystems.android.stb.player_compose.player.config.SubtitleConfig;
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerViewModel;

public final class VideoPlayerContentLambda implements Function2 {
   public final String url;
   public final VideoPlayerViewModel viewModel;
   public final DrmConfig drmConfig;
   public final SubtitleConfig subtitleConfig;
   public final MediaMetadataConfig mediaMetadataConfig;
   public final FilmStripConfig filmStripConfig;
   /**
    * The three slot lambdas and the callback are raw Function2 and Function1 types, so any lambda
    * of matching arity can be stored whatever its parameter types, and no type mismatch is caught
    * here.
    */
   public final Function2 firstSlot;
   public final Function2 secondSlot;
   public final Function2 thirdSlot;
   public final Function1 callback;
   public final PlayerAd playerAd;
   public final boolean enabled;
   public final Function0 action;
   public final int changed;
   /**
    * changed1 is a second flag word, and unlike changed it gets no low bit set before it is
    * forwarded. For example, changed = 4 and changed1 = 4 reach VideoPlayer as
    * updateChangedFlags(5) and updateChangedFlags(4).
    */
   public final int changed1;
   public final int defaults;

   /**
    * Parameter order mirrors showVideoPlayer. Several neighbours share a type (the three Function2 slots
    * and the three ints), so a swap still compiles but changes behaviour.
    */
   public VideoPlayerContentLambda(String url, VideoPlayerViewModel viewModel, DrmConfig drmConfig, SubtitleConfig subtitleConfig, MediaMetadataConfig mediaMetadataConfig, FilmStripConfig filmStripConfig, Function2 firstSlot, Function2 secondSlot, Function2 thirdSlot, Function1 callback, PlayerAd playerAd, boolean enabled, Function0 action, int changed, int changed1, int defaults) {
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
   public final Object invoke(Object composer, Object changedFlags) {
      // The composer is cast before the call. A value of another type throws
      // ClassCastException, and null passes through the cast unchanged. changed, changed1 and
      // defaults are forwarded as stored, changed marked as a restart.
      VideoPlayerKt.VideoPlayer(this.url, this.viewModel, this.drmConfig, this.subtitleConfig, this.mediaMetadataConfig, this.filmStripConfig, this.firstSlot, this.secondSlot, this.thirdSlot, this.callback, this.playerAd, this.enabled, this.action, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changed1), this.defaults);
      // Unit.INSTANCE fills the Object return type of Function2; callers get no result from the
      // VideoPlayer call.
      return Unit.INSTANCE;
   }
}
