/*
 * Extends Leanback's transport control glue, adding rewind, fast-forward and picture-in-picture
 * buttons around the standard primary actions. Clicks on the actions it owns go to handleAction.
 * Fast-forward and rewind presses add up in one static pending target, which seekRunnable applies
 * 200 ms after the last press. Each key passing through the host's intercept listener restarts a
 * timer that hides the controls after autoHideTimeoutMs. After playback completes, play() is
 * called again unless the speed action's index is 0.
 */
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

import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;

import np.com.geniussystems.android.mobile.iptv.AppResources;

public class TvShowsPlaybackGlue<T extends PlayerAdapter>
    extends PlaybackTransportControlGlue<T> {

    /**
     * The delay before the controls hide, 5000 ms by default; it is read on each scheduleAutoHide
     * call.
     */
    public int autoHideTimeoutMs;
    /**
     * Created on the constructing thread; onPlayCompleted posts its restart here.
     */
    Handler mainHandler = new Handler();
  final T player;

    /**
     * Static, so all instances share one pending target. -1 means no seek is pending.
     */
    private static long pendingSeekPositionMs = -1;
    private PlaybackControlsRow.RepeatAction repeatAction;
    private PlaybackControlsRow.ShuffleAction shuffleAction;

    private int selectedSpeedIndex = 1;
    private PlaybackControlsRow.ClosedCaptioningAction closedCaptionAction;
    private PlaybackControlsRow.FastForwardAction fastForwardAction;
    private PlaybackControlsRow.RewindAction rewindAction;
    private PlaybackControlsRow.PictureInPictureAction pipAction;
    private final int[] secondaryActionIds;
    private final int[] speedActionIds;
    private PlaybackControlsRow.HighQualityAction  playbackSpeedAction;
    private PlaybackControlsRow.PlayPauseAction playPauseAction;
    /**
     * Runs seekRunnable on the constructing thread's looper; removing the runnable before each
     * repost keeps only one seek pending.
     */
    private Handler seekHandler = new Handler();
    private Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            // Applies the batched target, then resets the marker so the next press starts from
            // getCurrentPosition() again.
            seekTo(pendingSeekPositionMs);
            pendingSeekPositionMs = -1;
        }
    };
    /**
     * Bound to the main looper, so hideControls runs on the UI thread.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper());
    private Runnable hideRunnable = () -> hideControls();



    /**
     * Creates the actions and sets their icons but adds none to a row; onCreatePrimaryActions does
     * that when the glue builds its controls row.
     */
    public TvShowsPlaybackGlue(Activity context, T p) {
        super(context, p);
        this.autoHideTimeoutMs = 5000;
        player = p;

        // Player - Controls
        playPauseAction = new PlaybackControlsRow.PlayPauseAction(context);
        repeatAction = new PlaybackControlsRow.RepeatAction(context);
        // Repeat and shuffle start at index 1 instead of their first state.
        repeatAction.setIndex(1);
        shuffleAction = new PlaybackControlsRow.ShuffleAction(context);
        shuffleAction.setIndex(1);
        playbackSpeedAction = new PlaybackControlsRow.HighQualityAction(context);
        pipAction = new PlaybackControlsRow.PictureInPictureAction(context);
        closedCaptionAction = new PlaybackControlsRow.ClosedCaptioningAction(context);
        rewindAction = new PlaybackControlsRow.RewindAction(context);
        fastForwardAction = new PlaybackControlsRow.FastForwardAction(context);
        fastForwardAction.setIcon(getContext().getDrawable(AppResources.drawable.fast_forward));
        rewindAction.setIcon(getContext().getDrawable(AppResources.drawable.rewind));
        pipAction.setIcon(getContext().getDrawable(androidx.leanback.R.drawable.lb_ic_pip));
        speedActionIds = new int[] {10, 11, 12, 13, 14};
        secondaryActionIds = new int[] {};


    }

    /**
     * Compares by identity, so only these exact instances count; other actions keep Leanback's
     * default handling.
     */
    private boolean isCustomAction(Action action){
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
    protected void onCreatePrimaryActions (ArrayObjectAdapter primaryActionsAdapter) {

        // Adding before and after super places rewind to the left of the standard play/pause
        // button, with fast-forward and picture-in-picture to its right.
        primaryActionsAdapter.add(rewindAction);
        super.onCreatePrimaryActions(primaryActionsAdapter);
        primaryActionsAdapter.add(fastForwardAction);
        primaryActionsAdapter.add(pipAction);


    }

    /**
     * Left empty, so the secondary row has no actions.
     */
    @Override
    protected void onCreateSecondaryActions(ArrayObjectAdapter secondaryActionsAdapter) {

    }

    @Override
    protected void onPlayCompleted() {
        super.onPlayCompleted();

        // Runs on a later main-loop pass after super.onPlayCompleted() returns. play() is called
        // only when the speed index is not 0.
        mainHandler.post( new Runnable() {
            public void run() {
                if(playbackSpeedAction.getIndex() != 0){
                    play();

                }
            }
        });
    }
    @Override
    public void onActionClicked(Action action) {

        // Custom actions never reach super.onActionClicked().
        if (isCustomAction(action)) {
            handleAction(action);
        } else {
            super.onActionClicked(action);
        }
    }

    @Override
    protected void onAttachedToHost(PlaybackGlueHost adapter) {
        super.onAttachedToHost(adapter);
        // Sends every key the host sees through handleKey before normal handling.
        adapter.setOnKeyInterceptListener((view, keyCode, keyEvent) -> handleKey(view, keyCode, keyEvent));
    }

    /**
     * Restarts the hide timer on each key, then returns super.onKey's result so default key
     * handling still applies.
     */
    private boolean handleKey(View view, int keyCode, KeyEvent keyEvent) {
        scheduleAutoHide();
        return super.onKey(view, keyCode, keyEvent);
    }

    /**
     * Removing first leaves a single pending hide, so the countdown restarts from the latest call.
     */
    void scheduleAutoHide() {
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, this.autoHideTimeoutMs);
    }

    private void cancelAutoHide() {
        hideHandler.removeCallbacks(hideRunnable);
    }

    private void handleAction(Action action) {

        if (action == pipAction) {
            // Picture-in-picture needs API 24 and the device feature; without either, the click
            // does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ((Activity) getContext()).getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From API 26, a 16:9 aspect ratio is passed through the params.
                    Rational aspectRatio = new Rational(16, 9);
                    PictureInPictureParams.Builder pipBuilder = new PictureInPictureParams.Builder();
                    pipBuilder.setAspectRatio(aspectRatio).build();
                    ((Activity) getContext()).enterPictureInPictureMode(pipBuilder.build());
                } else {
                    ((Activity)getContext()).enterPictureInPictureMode();
                }
            }
        }
        else if (action == fastForwardAction || action == rewindAction) {
            if (action == fastForwardAction) {
                seekHandler.removeCallbacks(seekRunnable);
                // A value of -1 means no batch is open, so the first press starts from the current
                // position.
                if(pendingSeekPositionMs < 0){
                    pendingSeekPositionMs = getCurrentPosition();
                }
                // Presses within 200 ms accumulate. With getCurrentPosition() at 30000, three presses
                // give 60000, capped at getDuration(), and the seek runs 200 ms after the last press.
                pendingSeekPositionMs = Math.min(pendingSeekPositionMs + 10000, getDuration());
                seekHandler.postDelayed(seekRunnable, 200);

            }
            else {
                if (pendingSeekPositionMs < 0) {
                    pendingSeekPositionMs = getCurrentPosition();
                }
                // Handle rewind action
                seekHandler.removeCallbacks(seekRunnable);
                // Example: at 7000, one press gives -3000, which becomes 0 on the next line. The
                // removal above restarts the 200 ms wait from this press.
                pendingSeekPositionMs -= 10000;
                // Floored at 0.
                pendingSeekPositionMs = pendingSeekPositionMs >= 0 ? pendingSeekPositionMs : 0;
                seekHandler.postDelayed(seekRunnable, 200);
            }


        }
        else if (action == playPauseAction || action == closedCaptionAction)
        {


        }
        else
        {
            // The remaining custom actions are multi-state: a toast shows the action text, the
            // index moves to the next state, and the action's cell is redrawn.
            Toast.makeText(getContext(), action.toString(), Toast.LENGTH_SHORT).show();

            PlaybackControlsRow.MultiAction multiActionsitem = (PlaybackControlsRow.MultiAction) action;
            multiActionsitem.nextIndex();
            reinsertAction(multiActionsitem);

        }
    }

    /**
     * Returns null until the glue has a controls row.
     */
    private ArrayObjectAdapter getPrimaryAdapter() {
        if (getControlsRow() == null) {
            return null;
        }
        return (ArrayObjectAdapter) getControlsRow().getPrimaryActionsAdapter();
    }

    private ArrayObjectAdapter getSecondaryAdapter() {
        if (getControlsRow() == null) {
            return null;
        }
        return (ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter();
    }

    /**
     * Looks for the action in the primary row, then in the secondary row, and notifies a one-item
     * change at its position so the new state's icon is drawn. An action found in neither row is
     * left alone.
     */
    private void reinsertAction(PlaybackControlsRow.MultiAction multiActionsitem) {


        int indexPrimary = getPrimaryAdapter() != null ?   getPrimaryAdapter().indexOf(multiActionsitem) : -1;

        if (indexPrimary >= 0) {
            getPrimaryAdapter().notifyArrayItemRangeChanged(indexPrimary, 1);
        } else {
            int indexSecondary =getSecondaryAdapter() != null? getSecondaryAdapter().indexOf(multiActionsitem) : -1;
            if (indexSecondary >= 0) {
                getSecondaryAdapter().notifyArrayItemRangeChanged(indexSecondary, 1);
            }
        }
    }

    /**
     * Does nothing when no host is attached; otherwise hides the controls with animation and
     * cancels any hide still pending.
     */
    private void hideControls() {

        if(getHost()!=null) {
            getHost().hideControlsOverlay(true);
            cancelAutoHide();
        }
    }


    /**
     * Stores the index even before the controls row exists; the redraw happens only once a primary
     * adapter is present. onPlayCompleted reads this index.
     */
    public void setPlaybackSpeedIndex(int index) {
        playbackSpeedAction.setIndex(index);

        if(getPrimaryAdapter()==null){
            return;
        }
       reinsertAction(playbackSpeedAction);

    }


}
