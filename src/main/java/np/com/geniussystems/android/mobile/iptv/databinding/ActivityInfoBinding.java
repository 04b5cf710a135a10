package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import np.com.geniussystems.android.mobile.iptv.R;

/** Binding for the info layout with a progress bar, a list and a text view. */
public final class ActivityInfoBinding implements ViewBinding {
    private final FrameLayout root;
    public final ProgressBar progress;
    public final RecyclerView list;
    public final TextView emptyText;
    public final TextView textTitle;

    private ActivityInfoBinding(@NonNull FrameLayout root, @NonNull ProgressBar progress, @NonNull RecyclerView list, @NonNull TextView emptyText, @NonNull TextView textTitle) {
        this.root = root;
        this.progress = progress;
        this.list = list;
        this.emptyText = emptyText;
        this.textTitle = textTitle;
    }

    /** Returns the root view. */
    @Override
    public @NonNull FrameLayout getRoot() {
        return this.root;
    }


    /**
     * Creates a binding for an already inflated layout root.
     *
     * @throws NullPointerException if a required child view is missing.
     */
    public static @NonNull ActivityInfoBinding bind(@NonNull View rootView) {
        // Lookup order is progress, list, empty text, title; the first one not found becomes the
        // reported id.
        int id;
        missingId: {
            ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.info_progress);
            if (progress != null) {
                RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.info_list);
                if (list != null) {
                    TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, R.id.info_empty_text);
                    if (emptyText != null) {
                        TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.info_title);
                        if (textTitle != null) {
                            // All four children must exist; the root cast to FrameLayout can still
                            // throw ClassCastException.
                            return new ActivityInfoBinding((FrameLayout) rootView, progress, list, emptyText, textTitle);
                        }

                        id = R.id.info_title;
                    } else {
                        id = R.id.info_empty_text;
                    }
                } else {
                    id = R.id.info_list;
                }
            } else {
                id = R.id.info_progress;
            }
        }

        // Gives e.g. "<package>:id/info_list" in the message when the list is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates the info layout and optionally attaches it to a parent.
     *
     * @param inflater layout inflater bound to the current host context.
     * @param parent optional parent used to resolve root layout parameters.
     * @param attachToParent whether the inflated root should be added to `parent`.
     * @return generated view binding for this layout resource.
     */
    public static @NonNull ActivityInfoBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate returning the layout root rather than parent, so bind always
        // gets the right view; parent still supplies layout params.
        View root = inflater.inflate(R.layout.activity_info, parent, false);
        if (attachToParent) {
            // Requires parent to be non-null when attachToParent is true.
            parent.addView(root);
        }
        return ActivityInfoBinding.bind(root);
    }

}
