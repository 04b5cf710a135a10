/*
 * Builds a leanback card whose info area is shaped once, at construction, by the infoVisibility
 * style attribute. The title and badge row are inflated and added only when their flags are set,
 * and a value of zero removes the whole area. The main image fades in through one alpha animator
 * that starts only while the view is attached, and detaching cancels it and restores full opacity.
 * The setters for the overlay image, label, badges and title hide a view when given null or empty
 * content. They do nothing when that view was never created.
 */
package app.cards

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.leanback.widget.BaseCardView
import np.com.geniussystems.android.mobile.iptv.R
import widgets.WidgetAttrs
import widgets.WidgetLayouts
import widgets.WidgetStyleables
import widgets.WidgetStyles

/** Card view with a main image, an info area, a title and badges. */
class ImageCardView : BaseCardView {
    private var mainImage: ImageView? = null
    private var labelView: TextView? = null
    private var overImage: ImageView? = null
    private var infoArea: ViewGroup? = null
    private var titleView: TextView? = null
    private var extraView: View? = null
    private var badgeLeft: ImageView? = null
    private var badgeLeftEnd: ImageView? = null
    private var badgeTextLeft: TextView? = null
    private var badgeTextLeftEnd: TextView? = null
    private var infoView: ImageView? = null
    /**
     * True between onAttachedToWindow and onDetachedFromWindow, and startFadeIn starts the
     * animator only while it is set.
     */
    private var attached = false
    /**
     * Created once in initAttributes when the main image exists, with the platform short animation
     * time as its duration.
     */
    private var fadeAnimator: ObjectAnimator? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = WidgetAttrs.imageCardViewStyle) : super(
        context, attrs, defStyleAttr
    ) {
        // WidgetStyles.image_card_view is the fallback style when neither attrs nor the theme
        // attribute supply values.
        initAttributes(attrs, defStyleAttr, WidgetStyles.image_card_view)
    }

    private fun initAttributes(attrs: AttributeSet?, defStyle: Int, theme: Int) {
        isFocusable = true
        isFocusableInTouchMode = true

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.image_card_view, this)

        // The typed array is recycled on both return paths below.
        val ta = context.obtainStyledAttributes(attrs, WidgetStyleables.lbImageCardView, defStyle, theme)

        // 0 removes the info area; bit 0x01 adds the title, bit 0x08 the badge area
        val infoVisibility = ta.getInt(WidgetStyleables.lbImageCardView_infoVisibility, 0)
        val hasInfoArea = infoVisibility != 0
        // For example, a value of 9 gives a title and badges, 8 gives badges only, and 2 keeps an
        // empty info area with neither.
        val hasTitle = (infoVisibility and 0x01) == 1
        val hasExtra = (infoVisibility and 0x08) == 8

        mainImage = findViewById(R.id.main_image)
        // With only one value given, the animator runs from the image's current alpha to 1.
        mainImage?.let { img ->
            fadeAnimator = ObjectAnimator.ofFloat(img, "alpha", 1.0f).apply {
                duration = img.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            }
        }
        labelView = findViewById(R.id.label_over_image)
        // The label and overlay image start hidden until setLabelOverImage or setImageOverImage
        // shows them.
        labelView?.visibility = GONE
        overImage = findViewById(R.id.image_over_image)
        overImage?.visibility = GONE

        infoArea = findViewById(R.id.info_area)

        // With no info area the method returns early, so the title and badge fields stay null and
        // their setters do nothing.
        if (!hasInfoArea) {
            infoArea?.let { removeView(it) }
            ta.recycle()
            return
        }

        if (hasTitle) {
            val titleResource = WidgetLayouts.image_card_title
            // Inflated with attachToRoot false so its layout params come from infoArea. It is
            // added only if the inflated root is a TextView.
            val viewLeft = inflater.inflate(titleResource, infoArea, false)
            titleView = viewLeft as? TextView
            titleView?.let { infoArea?.addView(it) }
        }

        if (hasExtra) {
            extraView = inflater.inflate(R.layout.image_card_badges, infoArea, false)
            badgeLeft = extraView?.findViewById(R.id.badge_image_left)
            badgeTextLeft = extraView?.findViewById(R.id.badge_text_left)
            badgeLeftEnd = extraView?.findViewById(R.id.badge_image_left_end)
            badgeTextLeftEnd = extraView?.findViewById(R.id.badge_text_left_end)
            extraView?.let { infoArea?.addView(it) }
        }

        // When a title exists, the badge row is placed below it, but only if its params are
        // RelativeLayout params.
        extraView?.let { lv ->
            val params = lv.layoutParams as? RelativeLayout.LayoutParams
            params?.let {
                if (hasTitle) titleView?.let { t -> it.addRule(RelativeLayout.BELOW, t.id) }
                lv.layoutParams = it
            }
        }

        infoView?.let { lv ->
            val params = lv.layoutParams as? RelativeLayout.LayoutParams
            params?.let {
                if (hasTitle) titleView?.let { t -> it.addRule(RelativeLayout.BELOW, t.id) }
                if (hasExtra) extraView?.let { d -> it.addRule(RelativeLayout.RIGHT_OF, d.id) }
                lv.layoutParams = it
            }
        }

        // An infoAreaBackground attribute, when present, replaces the info area background.
        val background = ta.getDrawable(WidgetStyleables.lbImageCardView_infoAreaBackground)
        background?.let { setInfoAreaBackground(it) }

        ta.recycle()
    }

    val mainImageView: ImageView?
        get() = mainImage

    val titleText: CharSequence?
        get() = titleView?.text

    /**
     * Returning false lets alpha changes on this card draw without an offscreen buffer.
     */
    override fun hasOverlappingRendering(): Boolean {
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        // If the main image was left fully transparent, for example by a caller through
        // mainImageView, the fade-in starts now that attached is true.
        if (mainImage?.alpha == 0f) {
            startFadeIn()
        }
    }

    private fun startFadeIn() {
        // Resetting alpha to 0 makes the animator run from transparent to opaque.
        mainImage?.alpha = 0f
        if (attached) {
            fadeAnimator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        attached = false
        // Cancelling and forcing alpha to 1 leaves the image fully visible, so the next attach
        // will not restart a fade.
        fadeAnimator?.cancel()
        mainImage?.alpha = 1f
        super.onDetachedFromWindow()
    }

    /**
     * Sets the image over the main image; a null drawable hides it.
     *
     * @param draweable The Drawable to set as the Image card over the main image.
     */
    fun setImageOverImage(draweable: Drawable?) {
        if (draweable != null) {
            overImage?.setImageDrawable(draweable)
            overImage?.visibility = VISIBLE
        } else {
            overImage?.visibility = GONE
        }
    }

    /**
     * Sets the label shown over the image; null or empty text hides it.
     *
     * @param text The label text.
     */
    fun setLabelOverImage(text: CharSequence?) {
        if (labelView == null) {
            return
        }
        // Null or empty text hides the label. A hidden label keeps its previous text.
        if (text.isNullOrEmpty()) {
            labelView?.visibility = GONE
        } else {
            labelView?.visibility = VISIBLE
            labelView?.text = text
        }
    }

    /** Sets the left badge image. */
    fun setBadgeImageLeft(drawable: Drawable?) {
        badgeLeft?.setImageDrawable(drawable)
        // Visibility follows the drawable, so null both clears and hides the badge. Nothing
        // happens when the badge row was not inflated.
        badgeLeft?.visibility = if (drawable != null) VISIBLE else GONE
    }

    /** Sets the left badge text. */
    fun setBadgeTextLeft(text: String?) {
        badgeTextLeft?.text = text
        // A null or empty string hides the badge text.
        badgeTextLeft?.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    /** Sets the left-end badge image. */
    fun setBadgeImageLeftEnd(drawable: Drawable?) {
        badgeLeftEnd?.setImageDrawable(drawable)
        badgeLeftEnd?.visibility = if (drawable != null) VISIBLE else GONE
    }

    /** Sets the left-end badge text. */
    fun setBadgeTextLeftEnd(text: String?) {
        badgeTextLeftEnd?.text = text
        badgeTextLeftEnd?.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    /** Sets the background drawable on the info area of this view. */
    fun setInfoAreaBackground(drawable: Drawable) {
        infoArea?.let { it.background = drawable }
    }

    /** Set the card title text. */
    fun setTitleText(text: CharSequence?) {
        // Has no effect when the title flag was not set in infoVisibility.
        titleView?.text = text
    }

    companion object
}
