/*
 * Stand-in for androidx.tvprovider's TvContractCompat (the library is not served): the channel and
 * preview-program URIs the app uses, handing on to the framework's android.media.tv.TvContract.
 */
package androidx.tvprovider.media.tv;

import android.content.ContentUris;
import android.media.tv.TvContract;
import android.net.Uri;

public final class TvContractCompat {
  public static final String AUTHORITY = TvContract.AUTHORITY;

  private TvContractCompat() {}

  public static Uri buildChannelUri(long channelId) {
    return ContentUris.withAppendedId(Channels.CONTENT_URI, channelId);
  }

  public static Uri buildPreviewProgramUri(long previewProgramId) {
    return ContentUris.withAppendedId(PreviewPrograms.CONTENT_URI, previewProgramId);
  }

  public static final class Channels {
    public static final Uri CONTENT_URI = TvContract.Channels.CONTENT_URI;
    public static final String TYPE_PREVIEW = "TYPE_PREVIEW";

    private Channels() {}
  }

  public static final class PreviewPrograms {
    public static final Uri CONTENT_URI = Uri.parse("content://" + TvContract.AUTHORITY + "/preview_program");

    private PreviewPrograms() {}
  }
}
