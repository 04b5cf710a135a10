package common

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/** What every card image load adds: a cross-fade from the placeholder. */
object ImageRequestDefaults {
    val option: DrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()
}
