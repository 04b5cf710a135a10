package cast.media;

import android.os.RemoteException;

public final class ServiceCallDispatcherAlt implements api.ServiceCall {
  public final CastApi request;
  public final String[] arguments;

  public ServiceCallDispatcherAlt(
    CastApi request,
    String[] arguments) {
    this.request = request;
    this.arguments = arguments;
  }

  /**
   * client must be a CastServiceClient and source a tasks.CompletionSource, or the casts throw.
   * Results reach source through the callbacks passed to dispatchAlt.
   */
  @Override
  public final void accept(Object client, Object source)
      throws RemoteException {
    com.google.android.gms.common.internal.c_2 connectedClient = (CastServiceClient) client;
    tasks.CompletionSource taskSource = (tasks.CompletionSource) source;
    DispatchCallbacksAlt callbacks =
        new DispatchCallbacksAlt(request, taskSource);
    ((CastService) connectedClient.getService()).dispatchAlt(callbacks, arguments);
  }
}
