/*
 * Defines the Room table watch_history, one row per id, with the same columns as
 * sports_watch_history.
 */
package np.com.geniussystems.android.stb.nettvprime.data.model.watch_history

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import domain.ProviderInfo
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Rated

/**
 * One row of `watch_history`: how far a title was watched. [id] is the parent slug, [progressIndex] the
 * percent watched (95 and above counts as finished).
 */
@Entity(tableName = "watch_history")
class WatchHistoryModel {
    /**
     * As the primary key, an id has at most one row. The defaults on every var let Room build a
     * row through the no-argument constructor before filling it.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: String = ""

    @ColumnInfo(name = "watch_duration")
    var watchDuration: Long = 0

    @ColumnInfo(name = "name")
    var name: String = ""

    @ColumnInfo(name = "slug")
    var slug: String = ""

    @ColumnInfo(name = "banner")
    var banner: String = ""

    @ColumnInfo(name = "screenshot")
    var screenshot: String = ""

    @ColumnInfo(name = "progress_index")
    var progressIndex: Int = 0

    @ColumnInfo(name = "type")
    var type: String = ""

    @ColumnInfo(name = "play_episodes")
    var playEpisodes: String = ""

    @ColumnInfo(name = "created_at")
    var createdAt: String? = null

    @ColumnInfo(name = "description")
    var description: String = ""

    @ColumnInfo(name = "parent_id")
    var parentId: String? = null

    /**
     * Room can store this field, genres and rated only through type converters registered on the
     * database.
     */
    @ColumnInfo(name = "provider")
    var provider: ProviderInfo? = null

    @ColumnInfo(name = "genres")
    var genres: List<String>? = null

    @ColumnInfo(name = "rated")
    var rated: Rated? = null
}
