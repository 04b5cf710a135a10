package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.main;

import android.os.Bundle;
import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import dagger.hilt.android.AndroidEntryPoint;

/**
 * The catalogue: shows CinePlusActivityComposables' scaffold (theme, surface, the root navigation),
 * whose splash reads this activity's intent (a /program/TYPE/SLUG link or the WATCH action's slug).
 */
@AndroidEntryPoint(ComponentActivity.class)
public class CinePlusActivity extends Hilt_CinePlusActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ComponentActivityKt.setContent(this, null, CinePlusActivityComposables.INSTANCE.getScaffoldContent());
  }
}
