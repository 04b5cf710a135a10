package com.brimevo.appUpdate

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import java.lang.ref.WeakReference

/**
 * Drives a looping background colour animation.
 */
object ViewColorAnimator {


    private fun updateColor(viewRef: WeakReference<View>, animator: ValueAnimator) {
        // Once the view has been collected, the animator is cancelled without drawing anything.
        val view = viewRef.get() ?: run { animator.cancel(); return }
        view.setBackgroundColor(animator.animatedValue as Int)
    }

    /**
     * Animates the given view's background through three colours
     * in a continuous ping-pong loop, holding the view only weakly.
     */
    fun startColorPulse(viewRef: WeakReference<View>) {
        // No animator is created if the view is already gone.
        if (viewRef.get() == null) return

        val colours = intArrayOf(
            Color.rgb(30, 136, 229),
            Color.rgb(67, 160, 71),
            Color.rgb(84, 110, 122)
        )

        ValueAnimator.ofObject(ArgbEvaluator(), colours[0], colours[1], colours[2]).apply {
            // This is one pass through the three colours; REVERSE then plays the same 8 s
            // backwards.
            duration = 8_000L                       // 8 s full cycle
            addUpdateListener { animator -> updateColor(viewRef, animator) }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }.start()
    }
}
