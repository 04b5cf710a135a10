package np.com.geniussystems.android.stb.player_compose.player.component;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.focus.FocusRequester;

import nb.a_2;
import nb.p_2;

import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState;

/**
 * Captures the arguments of VideoPlayerProgressBarKt.VideoControllerProgressBar so the call can be
 * replayed with new trailing arguments.
 */
public final class VideoPlayerProgressBarLambda implements p_2 {
   public final float value;
   public final p_2 content;
   public final VideoPlayerState state;
   public final FocusRequester focusRequester;
   public final a_2 firstAction;
   public final Bitmap bitmap;
   public final a_2 secondAction;
   public final a_2 thirdAction;
   public final a_2 fourthAction;
   public final boolean enabled;
   public final int changed;
   public final int defaults;

   public VideoPlayerProgressBarLambda(float value, p_2 content, VideoPlayerState state, FocusRequester focusRequester, a_2 firstAction, Bitmap bitmap, a_2 secondAction, a_2 thirdAction, a_2 fourthAction, boolean enabled, int changed, int defaults) {
      this.value = value;
      this.content = content;
      this.state = state;
      this.focusRequester = focusRequester;
      this.firstAction = firstAction;
      this.bitmap = bitmap;
      this.secondAction = secondAction;
      this.thirdAction = thirdAction;
      this.fourthAction = fourthAction;
      this.enabled = enabled;
      this.changed = changed;
      this.defaults = defaults;
   }

   @Override
   public final Object k(Object composer, Object changedFlags) {
      // The four a_2 actions are passed by position. Reordering fields of the same type compiles
      // without warning and rewires the actions. changed and defaults are forwarded as stored.
      return VideoPlayerProgressBarKt.VideoControllerProgressBar(this.value, this.content, this.state, this.focusRequester, this.firstAction, this.bitmap, this.secondAction, this.thirdAction, this.fourthAction, this.enabled, this.changed, this.defaults, (Composer)composer, (Integer)changedFlags);
   }
}
