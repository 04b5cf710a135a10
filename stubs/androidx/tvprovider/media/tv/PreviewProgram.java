/*
 * Stand-in for androidx.tvprovider's PreviewProgram (the library is not served): a preview program
 * row of the TV provider, built with the columns the app sets and written as ContentValues.
 */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.net.Uri;

public final class PreviewProgram {
  private final ContentValues values;

  private PreviewProgram(ContentValues values) {
    this.values = values;
  }

  public ContentValues toContentValues() {
    return new ContentValues(values);
  }

  public static final class Builder {
    private final ContentValues values = new ContentValues();

    public Builder setChannelId(long channelId) {
      values.put("channel_id", channelId);
      return this;
    }

    public Builder setInternalProviderId(String id) {
      values.put("internal_provider_id", id);
      return this;
    }

    public Builder setTitle(String title) {
      values.put("title", title);
      return this;
    }

    public Builder setType(int type) {
      values.put("type", type);
      return this;
    }

    public Builder setAuthor(String author) {
      values.put("author", author);
      return this;
    }

    public Builder setDescription(String description) {
      values.put("short_description", description);
      return this;
    }

    public Builder setReleaseDate(String releaseDate) {
      values.put("release_date", releaseDate);
      return this;
    }

    public Builder setEpisodeNumber(int episodeNumber) {
      values.put("episode_display_number", String.valueOf(episodeNumber));
      return this;
    }

    public Builder setDurationMillis(int durationMillis) {
      values.put("duration_millis", durationMillis);
      return this;
    }

    public Builder setLastPlaybackPositionMillis(int positionMillis) {
      values.put("last_playback_position_millis", positionMillis);
      return this;
    }

    public Builder setPosterArtUri(Uri uri) {
      values.put("poster_art_uri", uri == null ? null : uri.toString());
      return this;
    }

    public Builder setPosterArtAspectRatio(int ratio) {
      values.put("poster_art_aspect_ratio", ratio);
      return this;
    }

    public Builder setIntentUri(Uri uri) {
      values.put("intent_uri", uri == null ? null : uri.toString());
      return this;
    }

    public PreviewProgram build() {
      return new PreviewProgram(new ContentValues(values));
    }
  }
}
