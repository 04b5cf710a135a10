/*
 * Captures the arguments of one VideoPlayerProgressBarKt.VideoControllerProgressBar call and
 * repeats it with the same stored values whenever invoke(composer, flags) runs, acting as a raw
 * Kotlin Function2. Its second argument is ignored and the first is cast to Composer. The result
 * is always Unit.INSTANCE.
 */
package np.com.geniussystems.android.stb.player_compose.player.component;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState;

public final class VideoPlayerProgressBarLambda implements Function2 {
   /**
    * value is a float forwarded untouched, with no range or NaN check in this class, so any float
    * such as -1.0f or 2.5f reaches VideoControllerProgressBar as is.
    */
   public final float value;
   public final Function2 content;
   public final VideoPlayerState state;
   public final FocusRequester focusRequester;
   public final Function0 firstAction;
   /**
    * The Bitmap reference is held for the life of this object, so the bitmap stays reachable as
    * long as the lambda does; a null bitmap is stored without complaint.
    */
   public final Bitmap bitmap;
   public final Function0 secondAction;
   public final Function0 thirdAction;
   public final Function0 fourthAction;
   public final boolean enabled;
   public final int changed;
   public final int defaults;

   public VideoPlayerProgressBarLambda(float value, Function2 content, VideoPlayerState state, FocusRequester focusRequester, Function0 firstAction, Bitmap bitmap, Function0 secondAction, Function0 thirdAction, Function0 fourthAction, boolean enabled, int changed, int defaults) {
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
   public final Object invoke(Object composer, Object changedFlags) {
      // The four Function0 actions are passed by position. Reordering fields of the same type compiles
      // without warning and rewires the actions. changed (marked as a restart) and defaults are forwarded as stored.
      VideoPlayerProgressBarKt.VideoControllerProgressBar(this.value, this.content, this.state, this.focusRequester, this.firstAction, this.bitmap, this.secondAction, this.thirdAction, this.fourthAction, this.enabled, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
      return Unit.INSTANCE;
   }
}
