package presenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import np.com.androidtv.utils.Card

/**
 * A leanback presenter of [Card]s: the subclass makes the card view and binds a card into it.
 */
abstract class BaseCardPresenter<V : View>(private val context: Context) : Presenter() {

    fun getContext(): Context = context

    protected abstract fun onCreateView(): V

    abstract fun onBindCard(card: Card?, cardView: V?)

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(onCreateView())

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        onBindCard(item as? Card, viewHolder.view as V)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
