package cast.media;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.BaseGmsClient;

/**
 * The connection to the cast service; getService() hands out the connected CastService.
 */
public abstract class CastServiceClient extends BaseGmsClient<CastService> {
  protected CastServiceClient(Context context, Looper looper, int serviceId,
      BaseConnectionCallbacks callbacks, BaseOnConnectionFailedListener failedListener) {
    super(context, looper, serviceId, callbacks, failedListener, null);
  }
}
