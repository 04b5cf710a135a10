package cast.media;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Carries the result of one dispatch call back to the task that waits for it.
 */
public class DispatchCallbacks {
  final CastApi request;
  final TaskCompletionSource<Object> source;

  public DispatchCallbacks(CastApi request, TaskCompletionSource<Object> source) {
    this.request = request;
    this.source = source;
  }

}
