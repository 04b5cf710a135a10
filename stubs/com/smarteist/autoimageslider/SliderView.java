// Stand-in for the JitPack-only com.github.smarteist:autoimageslider SliderView (no registry serves it):
// a frame that shows one page of its adapter at a time; the current page moves by setCurrentPagePosition.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {
    private SliderViewAdapter<?> adapter;
    private int currentPage;

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        setCurrentPagePosition(0);
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public void setSliderAnimationDuration(int millis) {
    }

    public int getCurrentPagePosition() {
        return currentPage;
    }

    /** Shows the page at position, kept within the adapter's pages. */
    public void setCurrentPagePosition(int position) {
        if (adapter == null || adapter.getCount() == 0) return;
        currentPage = Math.max(0, Math.min(position, adapter.getCount() - 1));
        showPage();
    }

    void showPage() {
        removeAllViews();
        addView(adapter.pageView(this, currentPage));
        getChildAt(0).requestFocus();
    }
}
