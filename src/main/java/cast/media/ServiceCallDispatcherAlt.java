package cast.media;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ServiceCallDispatcherAlt implements RemoteCall<Object, Object> {
  public final CastApi request;
  public final String[] arguments;

  public ServiceCallDispatcherAlt(
    CastApi request,
    String[] arguments) {
    this.request = request;
    this.arguments = arguments;
  }

  /**
   * client must be a CastServiceClient and source a TaskCompletionSource, or the casts throw.
   * Results reach source through the callbacks passed to dispatchAlt.
   */
  @Override
  public final void accept(Object client, Object source)
      throws RemoteException {
    BaseGmsClient<?> connectedClient = (CastServiceClient) client;
    TaskCompletionSource<Object> taskSource = (TaskCompletionSource<Object>) source;
    DispatchCallbacksAlt callbacks =
        new DispatchCallbacksAlt(request, taskSource);
    ((CastService) connectedClient.getService()).dispatchAlt(callbacks, arguments);
  }
}
