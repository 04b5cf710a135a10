package cast.media;

import android.os.RemoteException;

public final class ServiceCallDispatcher implements api.ServiceCall {
  public final CastApi request;
  public final String[] arguments;

  public ServiceCallDispatcher(
    CastApi request,
    String[] arguments) {
    this.request = request;
    this.arguments = arguments;
  }

  /**
   * client must be a CastServiceClient and source a tasks.CompletionSource, or the casts throw.
   * Results reach source through the callbacks passed to dispatch.
   */
  @Override
  public final void accept(Object client, Object source)
      throws RemoteException {
    com.google.android.gms.common.internal.c_2 connectedClient = (CastServiceClient) client;
    tasks.CompletionSource taskSource = (tasks.CompletionSource) source;
    DispatchCallbacks callbacks =
        new DispatchCallbacks(request, taskSource);
    ((CastService) connectedClient.getService()).dispatch(callbacks, arguments);
  }
}
