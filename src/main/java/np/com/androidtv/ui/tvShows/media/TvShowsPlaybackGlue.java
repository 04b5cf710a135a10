package np.com.androidtv.ui.tvShows.media;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.leanback.widget.q0_2;

import np.com.geniussystems.android.mobile.iptv.AppResources;

/**
 * Adds rewind, fast-forward and picture-in-picture around the inherited primary actions and
 * batches rapid seek presses into one seek.
 */
public class TvShowsPlaybackGlue<T extends i1.e_2>
    extends i1.d_2<T> {

    public int autoHideTimeoutMs;
    Handler mainHandler = new Handler();
  final T player;

    /**
     * Static, so all instances share one pending target. 0 means no seek is pending.
     */
    private static long pendingSeekPositionMs = 0;
    private q0_2.p_2 repeatAction;
    private q0_2.o_2 shuffleAction;

    private int selectedSpeedIndex = 1;
    private q0_2.c_2 closedCaptionAction;
    private q0_2.b_2 fastForwardAction;
    private q0_2.j_2 rewindAction;
    private q0_2.g_2 pipAction;
    private final int[] secondaryActionIds;
    private final int[] speedActionIds;
    private q0_2.i_2  playbackSpeedAction;
    private q0_2.a_2 playPauseAction;
    private Handler seekHandler = new Handler();
    private Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            // Applies the batched target, then resets the marker so the next press starts from u()
            // again.
            R(pendingSeekPositionMs);
            pendingSeekPositionMs = 0;
        }
    };
    private Handler hideHandler = new Handler(Looper.getMainLooper());
    private Runnable hideRunnable = () -> hideControls();



    public TvShowsPlaybackGlue(Activity context, T p) {
        super(context, p,false);
        this.autoHideTimeoutMs = 5000;
        player = p;

        // Player - Controls
        playPauseAction = new q0_2.a_2(context);
        repeatAction = new q0_2.p_2(context);
        repeatAction.o(1);
        shuffleAction = new q0_2.o_2(context);
        shuffleAction.o(1);
        playbackSpeedAction = new q0_2.i_2(context);
        pipAction = new q0_2.g_2(context);
        closedCaptionAction = new q0_2.c_2(context);
        rewindAction = new q0_2.j_2(context);
        fastForwardAction = new q0_2.b_2(context);
        fastForwardAction.g(c().getDrawable(AppResources.drawable.fast_forward));
        rewindAction.g(c().getDrawable(AppResources.drawable.rewind));
        pipAction.g(c().getDrawable(f1.e_2.e));
        speedActionIds = new int[] {10, 11, 12, 13, 14};
        secondaryActionIds = new int[] {};


    }

    private boolean isCustomAction(androidx.leanback.widget.b_2 action){
        return action == playbackSpeedAction
                || action == repeatAction
                || action == shuffleAction
                || action == closedCaptionAction
                || action == pipAction
                    || action == playPauseAction
                || action == fastForwardAction
                || action == rewindAction;
    }
    @Override
    protected void F (androidx.leanback.widget.d_2 primaryActionsAdapter) {

        // Rewind is added before the inherited actions, and fast-forward and PiP after them, which
        // fixes their row order.
        primaryActionsAdapter.s(rewindAction);
        super.F(primaryActionsAdapter);
        primaryActionsAdapter.s(fastForwardAction);
        primaryActionsAdapter.s(pipAction);


    }

    @Override
    protected void H(androidx.leanback.widget.d_2 secondaryActionsAdapter) {

    }

    @Override
    protected void K() {
        super.K();

        // Runs on a later main-loop pass after super.K() returns. o() is called only when the
        // speed index is not 0.
        mainHandler.post( new Runnable() {
            public void run() {
                if(playbackSpeedAction.l() != 0){
                    o();

                }
            }
        });
    }
    @Override
    public void a(androidx.leanback.widget.b_2 action) {

        // Custom actions never reach super.a().
        if (isCustomAction(action)) {
            handleAction(action);
        } else {
            super.a(action);
        }
    }

    @Override
    protected void h(i1.c_2 adapter) {
        super.h(adapter);
        adapter.j((view, keyCode, keyEvent) -> handleKey(view, keyCode, keyEvent));
    }

    private boolean handleKey(View view, int keyCode, KeyEvent keyEvent) {
        // Every key press restarts the auto-hide timer before normal key handling.
        scheduleAutoHide();
        return super.onKey(view, keyCode, keyEvent);
    }

    void scheduleAutoHide() {
        // Removing first keeps at most one pending hide.
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, this.autoHideTimeoutMs);
    }

    private void cancelAutoHide() {
        hideHandler.removeCallbacks(hideRunnable);
    }

    private void handleAction(androidx.leanback.widget.b_2 action) {

        if (action == pipAction) {
            // Needs API 24 and the PiP feature, otherwise nothing happens. API 26 and up requests
            // a 16:9 window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ((Activity) c()).getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Rational aspectRatio = new Rational(16, 9);
                    PictureInPictureParams.Builder pipBuilder = new PictureInPictureParams.Builder();
                    pipBuilder.setAspectRatio(aspectRatio).build();
                    ((Activity) c()).enterPictureInPictureMode(pipBuilder.build());
                } else {
                    ((Activity)c()).enterPictureInPictureMode();
                }
            }
        }
        else if (action == fastForwardAction || action == rewindAction) {
            if (action == fastForwardAction) {
                seekHandler.removeCallbacks(seekRunnable);
                if(pendingSeekPositionMs == 0){
                    pendingSeekPositionMs = u();
                }
                // Presses within 200 ms accumulate. With u() at 30000, three presses give 60000,
                // capped at v(), and the seek runs 200 ms after the last press.
                pendingSeekPositionMs = Math.min(pendingSeekPositionMs + 10000, v());
                seekHandler.postDelayed(seekRunnable, 200);

            }
            else {
                if (pendingSeekPositionMs == 0) {
                    pendingSeekPositionMs = u();
                }
                // Handle rewind action
                seekHandler.removeCallbacks(seekRunnable);
                pendingSeekPositionMs -= 10000;
                // Floored at 0, which also reads as "none pending", so the next press restarts
                // from u().
                pendingSeekPositionMs = pendingSeekPositionMs >= 0 ? pendingSeekPositionMs : 0;
                seekHandler.postDelayed(seekRunnable, 200);
            }


        }
        else if (action == playPauseAction || action == closedCaptionAction)
        {


        }
        else
        {
            // Reached only by the speed, repeat and shuffle actions.
            Toast.makeText(c(), action.toString(), Toast.LENGTH_SHORT).show();

            q0_2.e_2 multiActionsitem = (q0_2.e_2) action;
            multiActionsitem.m();
            reinsertAction(multiActionsitem);

        }
    }

    private androidx.leanback.widget.d_2 getPrimaryAdapter() {
        if (t() == null) {
            return null;
        }
        return (androidx.leanback.widget.d_2) t().o();
    }

    private androidx.leanback.widget.d_2 getSecondaryAdapter() {
        if (t() == null) {
            return null;
        }
        return (androidx.leanback.widget.d_2) t().p();
    }

    private void reinsertAction(q0_2.e_2 multiActionsitem) {


        // Primary row first, then secondary. An action in neither row is left alone.
        int indexPrimary = getPrimaryAdapter() != null ?   getPrimaryAdapter().v(multiActionsitem) : -1;

        if (indexPrimary >= 0) {
            // Notifying one changed item makes the row redraw the action's new state.
            getPrimaryAdapter().w(indexPrimary, 1);
        } else {
            int indexSecondary =getSecondaryAdapter() != null? getSecondaryAdapter().v(multiActionsitem) : -1;
            if (indexSecondary >= 0) {
                getSecondaryAdapter().w(indexSecondary, 1);
            }
        }
    }

    private void hideControls() {

        if(d()!=null) {
            d().e(true);
            cancelAutoHide();
        }
    }


    public void setPlaybackSpeedIndex(int index) {
        // The index changes even without an adapter; only the redraw is skipped.
        playbackSpeedAction.o(index);

        if(getPrimaryAdapter()==null){
            return;
        }
       reinsertAction(playbackSpeedAction);

    }


}
