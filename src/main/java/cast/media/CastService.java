package cast.media;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The remote cast service, as its client hands it out.
 */
public interface CastService extends IInterface {
  void dispatch(DispatchCallbacks callbacks, String[] arguments) throws RemoteException;

  void dispatchAlt(DispatchCallbacksAlt callbacks, String[] arguments) throws RemoteException;
}
