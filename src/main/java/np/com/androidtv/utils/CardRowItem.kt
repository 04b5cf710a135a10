package np.com.androidtv.utils

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.PresenterSelector

/** How a row of cards is drawn: in two lines, with shadows, and which hover card its items show. */
class CardRow(
    val multiRows: Boolean = false,
    val shadow: Boolean = true,
    val hoverPresenterSelector: PresenterSelector? = null
)

/** A Leanback row of cards (e.g. the related movies of a detail screen) with the way it is drawn. */
class CardRowItem(header: HeaderItem?, adapter: ObjectAdapter, val cardRow: CardRow?) : ListRow(header, adapter)
