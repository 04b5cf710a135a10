package np.com.geniussystems.android.stb.player_compose.player.component;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.focus.FocusRequester;

import nb.a_2;
import nb.p_2;

import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState;

/**
 * Captures the arguments of SeekBarPanel.showSeekBarPanel so the call can be replayed later with
 * new trailing arguments.
 */
public final class VideoPlayerControlsLambda implements p_2 {
   public final FocusRequester focusRequester;
   public final VideoPlayerState state;
   public final p_2 content;
   public final long position;
   public final long duration;
   public final a_2 firstAction;
   public final a_2 secondAction;
   public final a_2 thirdAction;
   public final a_2 fourthAction;
   public final boolean enabled;
   public final int changed;
   public final int defaults;

   public VideoPlayerControlsLambda(FocusRequester focusRequester, VideoPlayerState state, p_2 content, long position, long duration, a_2 firstAction, a_2 secondAction, a_2 thirdAction, a_2 fourthAction, boolean enabled, int changed, int defaults) {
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
   public final Object k(Object composer, Object changedFlags) {
      // position and duration are both long, and the four actions share a type. Only the argument
      // order here keeps them from being mixed up. The casts throw if an argument has the wrong
      // type.
      return SeekBarPanel.showSeekBarPanel(this.focusRequester, this.state, this.content, this.position, this.duration, this.firstAction, this.secondAction, this.thirdAction, this.fourthAction, this.enabled, this.changed, this.defaults, (Composer)composer, (Integer)changedFlags);
   }
}
