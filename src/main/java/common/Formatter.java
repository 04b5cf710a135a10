package common;

import android.net.Uri;

import androidx.media3.common.util.UriUtil;

/**
 * URL helpers of the manifest code.
 */
public final class Formatter {
    private Formatter() {
    }

    /** The URL resolved against a base, as RFC 3986 does. */
    public static Uri resolve(String baseUri, String url) {
        return UriUtil.resolveToUri(baseUri, url);
    }

    /** The segment format a URL names: its path's extension ("ts", "m4s", …), or "" without one. */
    public static String fromUrl(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        if (segment == null) return "";
        int dot = segment.lastIndexOf('.');
        return dot < 0 ? "" : segment.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
    }
}
