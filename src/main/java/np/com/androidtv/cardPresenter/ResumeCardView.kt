/*
 * A focusable card built with the default card style that inflates card_resume. bind fills the
 * poster, title and progress bar from a Card with the same rules as ProgressCardView, looking up
 * the child views on each call. A null image URL leaves the poster untouched.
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

class ResumeCardView(context: Context) : BaseCardView(context, null, CardStyles.defaultStyle) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.card_resume, this)
        isFocusable = true
    }

    fun bind(card: Card) {
        val poster = findViewById<View>(R.id.card_image) as SimpleDraweeView
        val resumeTitle = findViewById<View>(R.id.card_title) as TextView
        val progress = findViewById<View>(R.id.card_progress_bar) as ProgressBar
        // Only a non-zero progress shows the bar. With 0, the bar is hidden.
        if (card.progressIndex != 0){
            progress.visibility= View.VISIBLE
            // ProgressBar clamps the value to its range. With the default max of 100, a value of
            // 40 fills 40 percent, and anything above 100 shows a full bar.
            progress.progress = card.progressIndex
        } else {
            progress.visibility = View.GONE
            progress.progress = 0
        }
        resumeTitle.text = card.title
        // Only null is filtered out. An empty URL string is still passed to the drawee view.
        if (card.imageUrl != null)
            poster.setImageURI(card.imageUrl)
    }
}
