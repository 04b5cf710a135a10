/*
 * Builds ExoPlayers that load media through a core's data source factory and whose only renderer
 * reads samples and drops them. player builds such a player and hands it to the core with
 * setPlayer. idleUntil then drives Robolectric's main looper until the player reaches a wanted
 * state, reports an error, or runs out of real time.
 */
package testing;

import android.content.Context;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.BaseRenderer;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import com.draribex.media3exoplayer.DraribexBaseDataSource;
import com.draribex.media3exoplayer.adapters.DraribexMedia3ExoCore;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** ExoPlayers that load through a core's data sources, for tests (the host decodes nothing). */
public final class MediaPlayers {
  private MediaPlayers() {
  }

  /** Reads and drops every sample, so the player runs through a stream that nothing decodes. */
  static final class SinkRenderer extends BaseRenderer {
    private final DecoderInputBuffer buffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
    private boolean ended;

    SinkRenderer() {
      super(C.TRACK_TYPE_AUDIO);
    }

    @Override
    public String getName() {
      return "Sink";
    }

    @Override
    public int supportsFormat(Format format) {
      // Claims every format as handled, so the player never rejects a track for this renderer.
      return RendererCapabilities.create(C.FORMAT_HANDLED);
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
      // Reads every sample the source has ready on each call. It stops when a read yields no
      // buffer, for example a format or nothing yet, or once the end of the stream has been read.
      while (!ended) {
        buffer.clear();
        if (readSource(getFormatHolder(), buffer, 0) != C.RESULT_BUFFER_READ) return;
        ended = buffer.isEndOfStream();
      }
    }

    @Override
    protected void onPositionReset(long positionUs, boolean joining) {
      // A seek or reset clears ended so that reading starts again from the new position.
      ended = false;
    }

    @Override
    public boolean isReady() {
      return true;
    }

    @Override
    public boolean isEnded() {
      return ended;
    }
  }

  public static ExoPlayer player(Context context, DraribexMedia3ExoCore core) {
    // The renderers factory ignores its handler and listeners and returns a new SinkRenderer each
    // time.
    ExoPlayer player = new ExoPlayer.Builder(context, (handler, video, audio, text, metadata) -> new Renderer[] {new SinkRenderer()})
        .setMediaSourceFactory(new DefaultMediaSourceFactory(new DraribexBaseDataSource.Factory(core)))
        .build();
    core.setPlayer(player);
    return player;
  }

  /** Runs the main looper (and the clock) until the player reaches the state or fails. */
  public static void idleUntil(ExoPlayer player, int state, long timeoutMs) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMs;
    while (player.getPlaybackState() != state && player.getPlayerError() == null && System.currentTimeMillis() < end) {
      // Advances the looper's clock by 50 ms and runs the tasks that fall due, then sleeps 10 ms
      // of real time. A timeout returns without failing, so callers must check the state
      // themselves.
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
      Thread.sleep(10);
    }
  }
}
