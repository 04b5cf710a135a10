/*
 * Binds the new-design fragment layout: a ConstraintLayout root with a slider, four frames, an
 * image, a player, four plain views, a vertical grid and three included sub-layouts. inflate
 * builds AppResources.layout.newDesignFragment and calls bind, which looks each child up by ID in
 * a fixed order and stops at the first one not found. The included sub-layouts are found as plain
 * Views and then wrapped by their own binding classes, so nested bindings are exposed instead of
 * raw views. There is no one-argument inflate, so callers always pass parent and attachToParent.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.media3.ui.PlayerView;

import com.smarteist.autoimageslider.SliderView;

import np.com.geniussystems.android.mobile.iptv.AppResources;

public final class NewDesignFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final SliderView slider;

    /**
     * container is the same object as the root; bind assigns it from rootView directly, not from a
     * child lookup.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final FrameLayout frame1;

    @NonNull
    public final FrameLayout frame2;

    @NonNull
    public final FrameLayout frame3;

    @NonNull
    public final FrameLayout frame4;

    /**
     * Nested bindings for included layouts; each is built by its own bind from the child view
     * found under the matching ID.
     */
    @NonNull
    public final LayoutHomeContentDetailBinding contentDetail;

    @NonNull
    public final LayoutHomeToolbarBinding toolbar;

    @NonNull
    public final SuggestionLayoutBinding suggestion;

    @NonNull
    public final ImageView image;

    @NonNull
    public final PlayerView player;

    @NonNull
    public final View view1;

    @NonNull
    public final View view2;

    @NonNull
    public final View view3;

    @NonNull
    public final View view4;

    @NonNull
    public final VerticalGridView verticalGrid;

    /**
     * Private, so instances come only from bind, which supplies a non-null value for every
     * argument.
     */
    private NewDesignFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull SliderView slider, @NonNull ConstraintLayout container,
            @NonNull FrameLayout frame1, @NonNull FrameLayout frame2,
            @NonNull FrameLayout frame3, @NonNull FrameLayout frame4,
            @NonNull LayoutHomeContentDetailBinding contentDetail,
            @NonNull LayoutHomeToolbarBinding toolbar,
            @NonNull SuggestionLayoutBinding suggestion, @NonNull ImageView image,
            @NonNull PlayerView player, @NonNull View view1, @NonNull View view2,
            @NonNull View view3, @NonNull View view4, @NonNull VerticalGridView verticalGrid) {
        this.root = rootView;
        this.slider = slider;
        this.container = container;
        this.frame1 = frame1;
        this.frame2 = frame2;
        this.frame3 = frame3;
        this.frame4 = frame4;
        this.contentDetail = contentDetail;
        this.toolbar = toolbar;
        this.suggestion = suggestion;
        this.image = image;
        this.player = player;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
        this.view4 = view4;
        this.verticalGrid = verticalGrid;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static NewDesignFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but not attaching gives the root parent-based layout parameters
        // while leaving attachment to the step below.
        View root = inflater.inflate(AppResources.layout.newDesignFragment, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewDesignFragmentBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup writes its ID to id first, so a break leaves id at the failed lookup and
        // the message names it. For example, if slider and frame1 are found but frame2 is not, id
        // holds frame2's value and frame3 onward are never searched.
        missingId: {
            id = AppResources.ViewIds.slider;
            SliderView slider = (SliderView) ViewBindings.findChildViewById(rootView, id);
            if (slider == null) {
                break missingId;
            }

            // The root serves as container, so no lookup or ID is involved. This cast throws
            // ClassCastException before any frame is searched if the root is not a
            // ConstraintLayout.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = AppResources.ViewIds.frame1;
            FrameLayout frame1 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frame1 == null) {
                break missingId;
            }

            id = AppResources.ViewIds.frame2;
            FrameLayout frame2 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frame2 == null) {
                break missingId;
            }

            id = AppResources.ViewIds.frame3;
            FrameLayout frame3 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frame3 == null) {
                break missingId;
            }

            id = AppResources.ViewIds.frame4;
            FrameLayout frame4 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frame4 == null) {
                break missingId;
            }

            id = AppResources.ViewIds.contentDetail;
            // Only the included layout's root view is found here; building its binding is left to
            // LayoutHomeContentDetailBinding.bind.
            View contentDetail = ViewBindings.findChildViewById(rootView, id);
            if (contentDetail == null) {
                break missingId;
            }
            LayoutHomeContentDetailBinding contentDetailBinding = LayoutHomeContentDetailBinding.bind(contentDetail);

            id = AppResources.ViewIds.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            LayoutHomeToolbarBinding toolbarBinding = LayoutHomeToolbarBinding.bind(toolbar);

            id = AppResources.ViewIds.suggestion;
            // SuggestionLayoutBinding.bind casts its argument, so this view must be a
            // ConstraintLayout or a ClassCastException follows.
            View suggestion = ViewBindings.findChildViewById(rootView, id);
            if (suggestion == null) {
                break missingId;
            }
            SuggestionLayoutBinding suggestionBinding = SuggestionLayoutBinding.bind(suggestion);

            id = AppResources.ViewIds.image;
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = AppResources.ViewIds.player;
            PlayerView player = (PlayerView) ViewBindings.findChildViewById(rootView, id);
            if (player == null) {
                break missingId;
            }

            // view1 to view4 are kept as plain Views, so no cast is applied and a view of any type
            // with these IDs is accepted.
            id = AppResources.ViewIds.view1;
            View view1 = ViewBindings.findChildViewById(rootView, id);
            if (view1 == null) {
                break missingId;
            }

            id = AppResources.ViewIds.view2;
            View view2 = ViewBindings.findChildViewById(rootView, id);
            if (view2 == null) {
                break missingId;
            }

            id = AppResources.ViewIds.view3;
            View view3 = ViewBindings.findChildViewById(rootView, id);
            if (view3 == null) {
                break missingId;
            }

            id = AppResources.ViewIds.view4;
            View view4 = ViewBindings.findChildViewById(rootView, id);
            if (view4 == null) {
                break missingId;
            }

            id = AppResources.ViewIds.verticalGrid;
            VerticalGridView verticalGrid = (VerticalGridView) ViewBindings.findChildViewById(rootView, id);
            if (verticalGrid == null) {
                break missingId;
            }

            // rootView is passed as both root and container, so getRoot() and container return the
            // same object.
            return new NewDesignFragmentBinding((ConstraintLayout) rootView, slider, container,
                    frame1, frame2, frame3, frame4, contentDetailBinding, toolbarBinding,
                    suggestionBinding, image, player, view1, view2, view3, view4, verticalGrid);
        }
        // This is reached only through a break. getResourceName turns the numeric ID left in id
        // into its full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
