package np.com.androidtv.ui.movie.models

import np.com.androidtv.utils.Card

/** A card of a movie row: the card and the movie its badges come from. */
class MovieCard : Card() {
    var movieModel: MovieLite? = null
}
