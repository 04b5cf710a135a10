/*
 * Holds the arguments of one SeekBarPanel.showSeekBarPanel call and repeats that call each time
 * invoke(composer, flags) runs, acting as a raw Kotlin Function2. The flags argument of invoke is
 * unused. The flags passed on are changed, with its lowest bit forced on, and defaults, unchanged.
 */
package np.com.geniussystems.android.stb.player_compose.player.component;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState;

public final class VideoPlayerControlsLambda implements Function2 {
   public final FocusRequester focusRequester;
   public final VideoPlayerState state;
   public final Function2 content;
   /**
    * position and duration are stored as given; nothing here checks that either is non-negative or
    * that position does not exceed duration.
    */
   public final long position;
   public final long duration;
   public final Function0 firstAction;
   public final Function0 secondAction;
   public final Function0 thirdAction;
   public final Function0 fourthAction;
   public final boolean enabled;
   public final int changed;
   public final int defaults;

   public VideoPlayerControlsLambda(FocusRequester focusRequester, VideoPlayerState state, Function2 content, long position, long duration, Function0 firstAction, Function0 secondAction, Function0 thirdAction, Function0 fourthAction, boolean enabled, int changed, int defaults) {
      this.focusRequester = focusRequester;
      this.state = state;
      this.content = content;
      this.position = position;
      this.duration = duration;
      this.firstAction = firstAction;
      this.secondAction = secondAction;
      this.thirdAction = thirdAction;
      this.fourthAction = fourthAction;
      this.enabled = enabled;
      this.changed = changed;
      this.defaults = defaults;
   }

   @Override
   public final Object invoke(Object composer, Object changedFlags) {
      // changed | 1 sets the lowest bit: changed = 2 becomes 3, while 3 stays 3. A first argument
      // that is not a Composer makes the cast throw ClassCastException.
      SeekBarPanel.showSeekBarPanel(this.focusRequester, this.state, this.content, this.position, this.duration, this.firstAction, this.secondAction, this.thirdAction, this.fourthAction, this.enabled, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
      return Unit.INSTANCE;
   }
}
