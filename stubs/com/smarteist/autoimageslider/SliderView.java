// Stand-in for the JitPack-only com.github.smarteist:autoimageslider SliderView (no registry serves it):
// a frame that shows one page of its content at a time, so the layouts that hold one inflate.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {
    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
