/*
 * Binds the imageSlider layout, whose root is cast to FrameLayout and must contain a SliderView
 * under the sliderView id. inflate inflates without attaching, adds the root to parent when asked,
 * then binds.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.SliderView;

public final class ImageSliderBinding implements androidx.viewbinding.ViewBinding {
  private final FrameLayout root;
  
  public final SliderView sliderView;
  
  private ImageSliderBinding(FrameLayout rootView, SliderView sliderView) {
    this.root = rootView;
    this.sliderView = sliderView;
  }
  
  @Override
  public FrameLayout getRoot() {
    return this.root;
  }
  
  public static ImageSliderBinding bind(View view) {
    int id = res.Ids.sliderView;
    SliderView sliderView = (SliderView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
    // A missing slider throws a NullPointerException naming its id, so bind never returns a
    // binding with a null field.
    if (sliderView == null) {
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    } 
    return new ImageSliderBinding((FrameLayout)view, sliderView);
  }
  
  public static ImageSliderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(res.Layouts.imageSlider, parent, false);
    if (attachToParent)
      parent.addView(root); 
    return bind(root);
  }
}
