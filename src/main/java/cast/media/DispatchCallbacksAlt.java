package cast.media;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Carries the result of one dispatchAlt call back to the task that waits for it.
 */
public class DispatchCallbacksAlt {
  final CastApi request;
  final TaskCompletionSource<Object> source;

  public DispatchCallbacksAlt(CastApi request, TaskCompletionSource<Object> source) {
    this.request = request;
    this.source = source;
  }

}
