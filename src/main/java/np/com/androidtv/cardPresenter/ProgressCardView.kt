/*
 * A focusable card built with the default card style. It inflates card_progress and fills the
 * poster, title and progress bar from a Card. The child views are looked up again on each bind. A
 * null image URL leaves the poster as it was.
 */
package np.com.androidtv.cardPresenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.leanback.widget.BaseCardView

import com.facebook.drawee.view.SimpleDraweeView

import common.CardStyles

import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.R

class ProgressCardView(context: Context) : BaseCardView(context, null, CardStyles.defaultStyle) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.card_progress, this)
        isFocusable = true
    }

    fun bind(card: Card) {
        val poster = findViewById<View>(R.id.card_image) as SimpleDraweeView
        val resumeTitle = findViewById<View>(R.id.card_title) as TextView
        val progress = findViewById<View>(R.id.card_progress_bar) as ProgressBar
        // A progress of 0 hides the bar and clears its value.
        if (card.progressIndex != 0){
            progress.visibility= View.VISIBLE
            // ProgressBar clamps the value to its range. For example, 150 against the default max
            // of 100 shows a full bar, and a negative value shows a visible but empty bar.
            progress.progress = card.progressIndex
        } else {
            progress.visibility = View.GONE
            progress.progress = 0
        }
        resumeTitle.text = card.title
        if (card.imageUrl != null)
            poster.setImageURI(card.imageUrl)
    }
}
