/*
 * Turns the inflated popup overlay layout into one object holding typed references to its child
 * views. Callers either use inflate, which inflates the resource and then calls bind, or pass an
 * already inflated root straight to bind. bind looks up each required child by id in a fixed order
 * and builds the binding only when every lookup succeeds; otherwise it throws with the resource
 * name of the first id not found. All fields are final and set once in the private constructor, so
 * a binding's references never change after creation.
 */
package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import np.com.geniussystems.android.mobile.iptv.R;

/** Binding for the popup overlay layout. */
public final class ActivityPopupOverlayLayoutBinding implements ViewBinding {
    /**
     * Holds the same object as bodyPanel, since both are the root view cast to LinearLayout.
     */
    private final LinearLayout root;
    public final Button button;
    public final FrameLayout frame;
    public final RelativeLayout relativePanel;
    public final LinearLayout linearPanel;
    public final ImageView image;
    public final FrameLayout frameContainer;
    /**
     * Not looked up by id: bind assigns the root view itself here, so changes made through
     * bodyPanel act on the whole layout.
     */
    public final LinearLayout bodyPanel;
    public final TextView titleText;
    public final TextView messageText;

    /**
     * Private, so bind is the only way to build an instance, and it passes only views it has
     * already checked for null.
     */
    private ActivityPopupOverlayLayoutBinding(@NonNull LinearLayout root, @NonNull Button button,
            @NonNull FrameLayout frame, @NonNull RelativeLayout relativePanel, @NonNull LinearLayout linearPanel,
            @NonNull ImageView image, @NonNull FrameLayout frameContainer, @NonNull LinearLayout bodyPanel,
            @NonNull TextView titleText, @NonNull TextView messageText) {
        this.root = root;
        this.button = button;
        this.frame = frame;
        this.relativePanel = relativePanel;
        this.linearPanel = linearPanel;
        this.image = image;
        this.frameContainer = frameContainer;
        this.bodyPanel = bodyPanel;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    /** Returns the root view. */
    @Override
    public @NonNull LinearLayout getRoot() {
        return this.root;
    }


    /**
     * Creates a binding for an already inflated layout root.
     *
     * @throws NullPointerException if a required child view is missing.
     */
    public static @NonNull ActivityPopupOverlayLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each branch that finds a child missing records its id and leaves this labeled block for
        // the throw below. The order is button, frame, relative panel, linear panel, image, frame
        // container, title, message; for example, if button and frame exist but
        // popup_relative_panel does not, id becomes popup_relative_panel and the later ids are
        // never checked.
        missingId: {
            Button button = (Button) ViewBindings.findChildViewById(rootView, R.id.popup_button);
            if (button != null) {
                FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.popup_frame);
                if (frame != null) {
                    RelativeLayout relativePanel = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.popup_relative_panel);
                    if (relativePanel != null) {
                        LinearLayout linearPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.popup_linear_panel);
                        if (linearPanel != null) {
                            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, R.id.popup_image);
                            if (image != null) {
                                FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.popup_frame_container);
                                if (frameContainer != null) {
                                    // If the root is not a LinearLayout, this throws
                                    // ClassCastException rather than the NullPointerException
                                    // below; the same holds for each child cast when the view with
                                    // that id has another type.
                                    LinearLayout bodyPanel = (LinearLayout) rootView;
                                    TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.popup_title);
                                    if (titleText != null) {
                                        TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, R.id.popup_message);
                                        if (messageText != null) {
                                            return new ActivityPopupOverlayLayoutBinding(
                                                    (LinearLayout) rootView,
                                                    button,
                                                    frame,
                                                    relativePanel,
                                                    linearPanel,
                                                    image,
                                                    frameContainer,
                                                    bodyPanel,
                                                    titleText,
                                                    messageText
                                            );
                                        }

                                        id = R.id.popup_message;
                                    } else {
                                        id = R.id.popup_title;
                                    }
                                } else {
                                    id = R.id.popup_frame_container;
                                }
                            } else {
                                id = R.id.popup_image;
                            }
                        } else {
                            id = R.id.popup_linear_panel;
                        }
                    } else {
                        id = R.id.popup_relative_panel;
                    }
                } else {
                    id = R.id.popup_frame;
                }
            } else {
                id = R.id.popup_button;
            }
        }

        // Turns the numeric id into its full resource name so the message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates the popup overlay layout.
     *
     * @param inflater layout inflater bound to the current host context.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityPopupOverlayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root gets no layout parameters from a parent and is not
        // attached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the popup overlay layout and optionally attaches it to a parent.
     *
     * @param inflater layout inflater bound to the current host context.
     * @param parent optional parent used to resolve root layout parameters.
     * @param attachToParent whether the inflated root should be added to `parent`.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityPopupOverlayLayoutBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, because with true the inflater would return the
        // parent instead of the layout root that bind expects.
        View root = inflater.inflate(R.layout.activity_popup_overlay_layout, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return ActivityPopupOverlayLayoutBinding.bind(root);
    }

}
