/*
 * Loads one page of a catalogue row's full list by id and type, with page and limit choosing the
 * slice. A successful Result may hold null.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.view_more

import np.com.geniussystems.android.stb.networkcall.data.model.view_more.ViewMoreModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface ViewMoreRepository {
    suspend fun getViewMore(id: String, page: Int, type: String, limit: Int, configEntity: ConfigEntity): Result<ViewMoreModel?>
}
