package np.com.geniussystems.android.mobile.iptv.ui.activities.session

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(private val typeface: Typeface) : TypefaceSpan("") {

    private fun applyTypeface(paint: Paint, newType: Typeface) {
        val oldType = paint.typeface
        val oldStyle = oldType?.style ?: 0

        // Styles the old typeface had but the new one lacks are faked on the paint
        val remove = oldStyle and newType.style.inv()

        if ((remove and Typeface.BOLD) != 0) {
            paint.isFakeBoldText = true
        }

        if ((remove and Typeface.ITALIC) != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = newType
    }

    // Overridden method to modify the TextPaint for drawing text
    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, typeface)
    }

    // Overridden method to modify the TextPaint for measuring text
    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, typeface)
    }
}
