/*
 * Stand-in for the system TV provider (authority android.media.tv), which a box has and Robolectric
 * does not: its channel and preview_program tables, rows kept in memory. Only what the app does through
 * TvContractCompat: insert, query, update and delete, on a table or one row (…/channel/ID), with
 * selections of "column=?" terms joined by AND. The start registers it and prints its rows.
 */
package tvprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class TvProvider extends ContentProvider {
  private final Map<String, Map<Long, ContentValues>> tables = new LinkedHashMap<>();
  private long nextId = 1;

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  private Map<Long, ContentValues> table(Uri uri) {
    return tables.computeIfAbsent(uri.getPathSegments().get(0), t -> new LinkedHashMap<>());
  }

  /** The rows that the uri (one row or the table) and the selection name. */
  private List<ContentValues> rows(Uri uri, String selection, String[] args) {
    List<ContentValues> found = new ArrayList<>();
    Long id = uri.getPathSegments().size() > 1 ? ContentUris.parseId(uri) : null;
    for (Map.Entry<Long, ContentValues> row : table(uri).entrySet()) {
      if (id != null && !id.equals(row.getKey())) continue;
      boolean match = true;
      if (selection != null) {
        String[] terms = selection.split("\\s+AND\\s+");
        for (int i = 0; i < terms.length && match; i++) {
          Object value = row.getValue().get(terms[i].replace("=?", "").trim());
          match = value != null && Objects.equals(value.toString(), args[i]);
        }
      }
      if (match) found.add(row.getValue());
    }
    return found;
  }

  @Override
  public synchronized Uri insert(Uri uri, ContentValues values) {
    long id = nextId++;
    ContentValues row = new ContentValues(values);
    row.put("_id", id);
    row.put("package_name", getCallingPackage() != null ? getCallingPackage() : getContext().getPackageName());
    table(uri).put(id, row);
    return ContentUris.withAppendedId(uri, id);
  }

  @Override
  public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
    List<ContentValues> found = rows(uri, selection, args);
    Set<String> columns = new LinkedHashSet<>();
    if (projection != null) columns.addAll(List.of(projection));
    else for (ContentValues row : found) columns.addAll(row.keySet());
    MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
    for (ContentValues row : found) {
      MatrixCursor.RowBuilder out = cursor.newRow();
      for (String column : columns) out.add(row.get(column));
    }
    return cursor;
  }

  @Override
  public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
    List<ContentValues> found = rows(uri, selection, args);
    for (ContentValues row : found) {
      Object id = row.get("_id");
      row.putAll(values);
      row.put("_id", (Long) id);
    }
    return found.size();
  }

  @Override
  public synchronized int delete(Uri uri, String selection, String[] args) {
    List<ContentValues> found = rows(uri, selection, args);
    table(uri).values().removeAll(found);
    return found.size();
  }

  /** Each row, one a line: its table, id and values. */
  public synchronized List<String> dump() {
    List<String> lines = new ArrayList<>();
    tables.forEach((name, rows) -> rows.forEach((id, row) -> lines.add(name + " " + id + ": " + row)));
    return lines;
  }
}
