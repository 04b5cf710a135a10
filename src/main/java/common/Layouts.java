package common;

import np.com.geniussystems.android.mobile.iptv.R;

/** Layouts that the shared helpers inflate. */
public final class Layouts {
    private Layouts() {
    }

    public static final int progress_dialog = R.layout.progress_dialog;
}
