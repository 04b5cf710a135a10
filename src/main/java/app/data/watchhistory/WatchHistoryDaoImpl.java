/*
 * Stores and reads sports watch-history rows in a Room database, mapping each
 * SportsWatchHistoryModel to the fifteen columns of sports_watch_history and back. Inserts and
 * deletes run through CoroutinesRoom.execute inside an explicit transaction, and the deletes reuse
 * shared prepared statements that are acquired before the work and released afterwards. The list
 * read is a LiveData that re-runs its query whenever the table changes, while the count and
 * duration lookups are one-shot suspending reads. Provider, genres and rated are kept as text
 * through one AppTypeConverters instance that converts in both directions.
 */
package app.data.watchhistory;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import np.com.geniussystems.android.stb.nettvprime.data.db.AppTypeConverters;
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.SportsWatchHistoryModel;

public final class WatchHistoryDaoImpl implements SportsWatchHistoryDao {
    /**
     * One converter instance serves both the insert binding and the list read, so writing and
     * reading use the same text mapping.
     */
    private final AppTypeConverters __typeConverters = new AppTypeConverters();
    private final RoomDatabase __db;
    /**
     * Binds every model field to the INSERT OR REPLACE statement, in the column order given by its
     * query.
     */
    private final EntityInsertionAdapter<SportsWatchHistoryModel> __insertionAdapterOfSportsWatchHistoryModel;
    /**
     * Compiled once and handed out by acquire and release, so repeated deletes by slug can reuse
     * the same statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBySlug;
    private final SharedSQLiteStatement __preparedStmtOfDeleteOldest;
    private final SharedSQLiteStatement __preparedStmtOfUpdateProgress;

    public WatchHistoryDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfSportsWatchHistoryModel = new EntityInsertionAdapter<SportsWatchHistoryModel>(roomDatabase) {
            @Override
            protected String createQuery() {
                // OR REPLACE means a conflict on a unique or primary-key column overwrites the
                // existing row instead of failing the insert.
                return "INSERT OR REPLACE INTO `sports_watch_history` (`id`,`watch_duration`,`name`,`slug`,`banner`,`screenshot`,`progress_index`,`type`,`play_episodes`,`created_at`,`description`,`parent_id`,`provider`,`genres`,`rated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SportsWatchHistoryModel sportsWatchHistoryModel) {
                // Positions 1 to 15 must match the column list in createQuery, so a column added
                // there needs a bind here at the same position. Only created_at, parent_id and the
                // three converted columns are checked for null; every other field is bound as
                // given and is expected to be non-null.
                stmt.bindString(1, sportsWatchHistoryModel.getId());
                stmt.bindLong(2, sportsWatchHistoryModel.getWatchDuration());
                stmt.bindString(3, sportsWatchHistoryModel.getName());
                stmt.bindString(4, sportsWatchHistoryModel.getSlug());
                stmt.bindString(5, sportsWatchHistoryModel.getBanner());
                stmt.bindString(6, sportsWatchHistoryModel.getScreenshot());
                stmt.bindLong(7, sportsWatchHistoryModel.getProgressIndex());
                stmt.bindString(8, sportsWatchHistoryModel.getType());
                stmt.bindString(9, sportsWatchHistoryModel.getPlayEpisodes());
                if (sportsWatchHistoryModel.getCreatedAt() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, sportsWatchHistoryModel.getCreatedAt());
                }
                stmt.bindString(11, sportsWatchHistoryModel.getDescription());
                if (sportsWatchHistoryModel.getParentId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, sportsWatchHistoryModel.getParentId());
                }
                // The provider is turned into a string by the shared converter, and a null result
                // is stored as SQL NULL.
                String provider = WatchHistoryDaoImpl.this.__typeConverters.providerToJson(sportsWatchHistoryModel.getProvider());
                if (provider == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, provider);
                }
                // The genres list is joined into one string here, and the list read splits it back
                // with splitList.
                String genres = WatchHistoryDaoImpl.this.__typeConverters.joinList(sportsWatchHistoryModel.getGenres());
                if (genres == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, genres);
                }
                String rated = WatchHistoryDaoImpl.this.__typeConverters.ratedToJson(sportsWatchHistoryModel.getRated());
                if (rated == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, rated);
                }
            }
        };
        this.__preparedStmtOfUpdateProgress = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Setting progress to 100 moves the row past the 95 cut-off, so it drops out of
                // getAllSportsWatchHistory and findIdByContentId.
                return "UPDATE sports_watch_history set progress_index = 100 WHERE id = ? ";
            }
        };
        this.__preparedStmtOfDeleteBySlug = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM sports_watch_history WHERE slug = ?";
            }
        };
        this.__preparedStmtOfDeleteOldest = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Every row whose created_at equals the minimum is deleted, so a tie removes more
                // than one row. Because created_at is stored as text, the minimum comes from
                // string comparison. Rows with a NULL created_at are ignored by MIN and never
                // match, and on an empty table MIN is NULL, so nothing is deleted.
                return "DELETE FROM sports_watch_history WHERE created_at = (SELECT MIN(created_at) FROM sports_watch_history)";
            }
        };
    }

    /**
     * Returns the same immutable empty list on every call.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }

    @Override
    public Object removeSportsWatchHistory(final String str, Continuation<? super Unit> continuation) {
        // The true flag marks this as a write to be run in a transaction.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = WatchHistoryDaoImpl.this.__preparedStmtOfDeleteBySlug.acquire();
                // The slug is bound before the try, so the statement is released in the outer
                // finally even if the transaction fails to begin.
                stmt.bindString(1, str);
                Unit result;
                try {
                    WatchHistoryDaoImpl.this.__db.beginTransaction();
                    try {
                        stmt.executeUpdateDelete();
                        // Without this call, endTransaction would roll the delete back.
                        WatchHistoryDaoImpl.this.__db.setTransactionSuccessful();
                        result = Unit.INSTANCE;
                    } finally {
                        WatchHistoryDaoImpl.this.__db.endTransaction();
                    }
                } finally {
                    // Hands the shared statement back so later calls can reuse it; this runs even
                    // when the delete throws.
                    WatchHistoryDaoImpl.this.__preparedStmtOfDeleteBySlug.release(stmt);
                }
                return result;
            }
        }, continuation);
    }

    @Override
    public Object deleteOldestSportsWatchHistory(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = WatchHistoryDaoImpl.this.__preparedStmtOfDeleteOldest.acquire();
                Unit result;
                try {
                    WatchHistoryDaoImpl.this.__db.beginTransaction();
                    try {
                        stmt.executeUpdateDelete();
                        WatchHistoryDaoImpl.this.__db.setTransactionSuccessful();
                        result = Unit.INSTANCE;
                    } finally {
                        WatchHistoryDaoImpl.this.__db.endTransaction();
                    }
                } finally {
                    WatchHistoryDaoImpl.this.__preparedStmtOfDeleteOldest.release(stmt);
                }
                return result;
            }
        }, continuation);
    }

    @Override
    public Object countSportsWatchHistory(Continuation<? super Integer> continuation) {
        // A query with zero bind arguments, released after its single use.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT count(*) FROM sports_watch_history", 0);
        // The cancellation signal lets a cancelled coroutine interrupt the running query.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false means the read runs outside a transaction.
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int i = 0;
                Cursor cursor = DBUtil.query(WatchHistoryDaoImpl.this.__db, query, false, null);
                try {
                    // count(*) returns one row even on an empty table, so the 0 default applies
                    // only if the cursor holds no row at all.
                    if (cursor.moveToFirst()) {
                        i = cursor.getInt(0);
                    }
                    return i;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public LiveData<List<SportsWatchHistoryModel>> getAllSportsWatchHistory() {
        // Returns at most 10 rows whose progress_index is below 95, newest created_at first.
        // Because created_at is text, "newest" follows string order. For example, a row at
        // progress 94 is listed, while one at 95 or 100 is left out.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM sports_watch_history WHERE progress_index < 95 ORDER BY created_at desc limit 10", 0);
        // The LiveData re-runs this callable each time the sports_watch_history table is
        // invalidated. The same query object is reused for every re-run, so it is released only in
        // finalize rather than after each read.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"sports_watch_history"}, false, new Callable<List<SportsWatchHistoryModel>>() {
            @Override
            public List<SportsWatchHistoryModel> call() throws Exception {
                String provider;
                String genres;
                String rated;
                Cursor cursor = DBUtil.query(WatchHistoryDaoImpl.this.__db, query, false, null);
                try {
                    // Column positions are looked up by name once per run, and the lookup throws
                    // if a column is missing from the result.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int watchDurationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "watch_duration");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int slugIndex = CursorUtil.getColumnIndexOrThrow(cursor, "slug");
                    int bannerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "banner");
                    int screenshotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "screenshot");
                    int progressIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress_index");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int playEpisodesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "play_episodes");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int parentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parent_id");
                    int providerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "provider");
                    int genresIndex = CursorUtil.getColumnIndexOrThrow(cursor, "genres");
                    int ratedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rated");
                    // The list is sized from the row count, so adding rows never has to grow it.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        SportsWatchHistoryModel sportsWatchHistoryModel = new SportsWatchHistoryModel();
                        sportsWatchHistoryModel.setId(cursor.getString(idIndex));
                        sportsWatchHistoryModel.setWatchDuration(cursor.getLong(watchDurationIndex));
                        sportsWatchHistoryModel.setName(cursor.getString(nameIndex));
                        sportsWatchHistoryModel.setSlug(cursor.getString(slugIndex));
                        sportsWatchHistoryModel.setBanner(cursor.getString(bannerIndex));
                        sportsWatchHistoryModel.setScreenshot(cursor.getString(screenshotIndex));
                        sportsWatchHistoryModel.setProgressIndex(cursor.getInt(progressIndexIndex));
                        sportsWatchHistoryModel.setType(cursor.getString(typeIndex));
                        sportsWatchHistoryModel.setPlayEpisodes(cursor.getString(playEpisodesIndex));
                        sportsWatchHistoryModel.setCreatedAt(cursor.getString(createdAtIndex));
                        sportsWatchHistoryModel.setDescription(cursor.getString(descriptionIndex));
                        sportsWatchHistoryModel.setParentId(cursor.getString(parentIdIndex));
                        // NULL columns are passed to the converters as null instead of being read
                        // with getString.
                        if (cursor.isNull(providerIndex)) {
                            provider = null;
                        } else {
                            provider = cursor.getString(providerIndex);
                        }
                        sportsWatchHistoryModel.setProvider(WatchHistoryDaoImpl.this.__typeConverters.toProvider(provider));
                        if (cursor.isNull(genresIndex)) {
                            genres = null;
                        } else {
                            genres = cursor.getString(genresIndex);
                        }
                        sportsWatchHistoryModel.setGenres(WatchHistoryDaoImpl.this.__typeConverters.splitList(genres));
                        if (cursor.isNull(ratedIndex)) {
                            rated = null;
                        } else {
                            rated = cursor.getString(ratedIndex);
                        }
                        sportsWatchHistoryModel.setRated(WatchHistoryDaoImpl.this.__typeConverters.toRated(rated));
                        arrayList.add(sportsWatchHistoryModel);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releases the shared query only when this callable is garbage-collected, because
                // every LiveData refresh needs the query until then.
                query.release();
            }
        });
    }

    @Override
    public Object insertSportsWatchHistory(final SportsWatchHistoryModel sportsWatchHistoryModel, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The explicit transaction makes the insert commit only when
                // setTransactionSuccessful is reached; an exception in the adapter rolls it back.
                WatchHistoryDaoImpl.this.__db.beginTransaction();
                try {
                    WatchHistoryDaoImpl.this.__insertionAdapterOfSportsWatchHistoryModel.insert(sportsWatchHistoryModel);
                    WatchHistoryDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    WatchHistoryDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object findIdByContentId(String str, Continuation<? super Long> continuation) {
        // Despite its name, this reads watch_duration, not an id, from a row with the given slug
        // whose progress_index is below 95. The query has no ORDER BY, so if several rows match,
        // which one comes back is not fixed.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT watch_duration from sports_watch_history WHERE slug = ? and progress_index < 95", 1);
        // The slug is bound when the method is called, before the read is scheduled.
        query.bindString(1, str);
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // A slug with no matching row, or one whose progress is 95 or above, yields 0.
                long j = 0;
                Cursor cursor = DBUtil.query(WatchHistoryDaoImpl.this.__db, query, false, null);
                try {
                    if (cursor.moveToFirst()) {
                        j = cursor.getLong(0);
                    }
                    return j;
                } finally {
                    cursor.close();
                    // The query is released after its single read, as in the count lookup.
                    query.release();
                }
            }
        }, continuation);
    }
}
