package np.com.geniussystems.android.mobile.iptv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import np.com.geniussystems.android.mobile.iptv.AppResources;

/**
 * Class used to reference layout views in code.
 */
public final class FragmentAppInstallBinding implements ViewBinding {
    /**
     * Holds the four required views of fragment_app_install. None of the fields is ever null once
     * a binding exists.
     */
    private final FrameLayout root;

    public final ProgressBar progress;

    public final TextView title;

    public final LinearLayout content;

    public final TextView message;

    private FragmentAppInstallBinding(FrameLayout root, ProgressBar progress, TextView title, LinearLayout content, TextView message) {
        this.root = root;
        this.progress = progress;
        this.title = title;
        this.content = content;
        this.message = message;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Inflates the binding layout.
     *
     * @param inflater The layout inflater.
     * @return Inflated binding.
     */
    public static FragmentAppInstallBinding inflate(LayoutInflater inflater) {
        // With no parent, the root element's layout_ attributes get no LayoutParams and nothing is
        // attached. The caller must add the view itself.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the binding layout.
     *
     * @param inflater The layout inflater.
     * @param parent The parent viewgroup.
     * @param attachToParent If the inflated view should be attached to the parent viewgroup.
     * @return Inflated binding.
     */
    public static FragmentAppInstallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching keeps the inflated view as the result while
        // still getting layout params from parent.
        View root = inflater.inflate(AppResources.layout.fragment_app_install, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the layout's views from the root.
     *
     * @param rootView The root layout.
     * @return Bound views.
     */
    public static FragmentAppInstallBinding bind(View rootView) {
        int id;
        // Left with the id of the first missing view.
        missingId: {
            // The lookup order is progress, title, content, message. Only the first missing one is
            // reported; for example, with title and message both absent, the error names
            // installTitle.
            id = AppResources.ViewIds.installProgress;
            ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }
            id = AppResources.ViewIds.installTitle;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = AppResources.ViewIds.content;
            LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }
            id = AppResources.ViewIds.message;
            TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            // Throws ClassCastException unless the layout root is a FrameLayout.
            return new FragmentAppInstallBinding((FrameLayout) rootView, progress, title, content, message);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
