package adapter

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter

/** The app drawer's grid of cards, each drawn by the one card presenter. */
class CardAdapter(presenter: Presenter) : ArrayObjectAdapter(presenter)
