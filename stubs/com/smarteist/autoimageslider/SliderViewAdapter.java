// Stand-in for the JitPack-only com.github.smarteist:autoimageslider SliderViewAdapter (no registry serves
// it): the pages of a SliderView, made and bound one at a time as the slider shows them.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {
    private SliderView slider;

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    /** Shows the current page again with the adapter's new content. */
    public void notifyDataSetChanged() {
        if (slider != null && getCount() > 0) slider.setCurrentPagePosition(slider.getCurrentPagePosition());
    }

    void attach(SliderView slider) {
        this.slider = slider;
    }

    View pageView(ViewGroup parent, int position) {
        VH holder = onCreateViewHolder(parent);
        onBindViewHolder(holder, position);
        return holder.itemView;
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
