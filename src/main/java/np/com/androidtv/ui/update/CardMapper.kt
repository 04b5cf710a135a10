/*
 * Copies a program's fields onto a new Card and sets the given type as both type and itemType;
 * CardRowAdapter reads itemType to choose the card's shape.
 */
package np.com.androidtv.ui.update

import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.ProgramData

/** Turns a section's programs into home cards of the section's shape. */
object CardMapper {
    fun toCard(programData: ProgramData, type: Card.Type, logo: String?, categoryName: String? = null): Card {
        val card = Card()
        card.id = programData.id.toString()
        card.title = programData.name
        card.description = programData.description
        // The image comes from the logo argument, not from programData.
        card.imageUrl = logo
        card.slug = programData.slug
        card.service = programData.contentType
        card.categoryName = categoryName
        card.type = type
        card.itemType = type
        return card
    }
}
