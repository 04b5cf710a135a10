/*
 * Stand-in for androidx.tvprovider's Channel (the library is not served): a row of the TV
 * provider's channels table, read from a cursor or built for insertion, with the columns the app
 * uses.
 */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;

public final class Channel {
  private final ContentValues values;

  private Channel(ContentValues values) {
    this.values = values;
  }

  public static Channel fromCursor(Cursor cursor) {
    ContentValues values = new ContentValues();
    for (int i = 0; i < cursor.getColumnCount(); i++) {
      if (cursor.isNull(i)) continue;
      if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) values.put(cursor.getColumnName(i), cursor.getLong(i));
      else values.put(cursor.getColumnName(i), cursor.getString(i));
    }
    return new Channel(values);
  }

  public long getId() {
    Long id = values.getAsLong("_id");
    return id == null ? -1L : id;
  }

  public String getInternalProviderId() {
    return values.getAsString("internal_provider_id");
  }

  public ContentValues toContentValues() {
    ContentValues copy = new ContentValues(values);
    copy.remove("_id");
    return copy;
  }

  public static final class Builder {
    private final ContentValues values = new ContentValues();

    public Builder setType(String type) {
      values.put("type", type);
      return this;
    }

    public Builder setDisplayName(String displayName) {
      values.put("display_name", displayName);
      return this;
    }

    public Builder setDescription(String description) {
      values.put("description", description);
      return this;
    }

    public Builder setInternalProviderId(String id) {
      values.put("internal_provider_id", id);
      return this;
    }

    public Channel build() {
      return new Channel(new ContentValues(values));
    }
  }
}
