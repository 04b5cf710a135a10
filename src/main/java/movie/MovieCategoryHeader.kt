/*
 * A leanback header for a movie category that uses its id (0 if absent) and name; viewType
 * defaults to NORMAL.
 */
package movie

import androidx.leanback.widget.HeaderItem
import np.com.androidtv.ui.movie.app.HEADER_VIEW_TYPE
import np.com.geniussystems.library.client_sdk_android.model.movie.MovieCategoryModel

internal class MovieCategoryHeader(val movieCategory: MovieCategoryModel? = null, val viewType: HEADER_VIEW_TYPE = HEADER_VIEW_TYPE.NORMAL):
    HeaderItem(movieCategory?.id?.toLong()?: 0, movieCategory?.name)
