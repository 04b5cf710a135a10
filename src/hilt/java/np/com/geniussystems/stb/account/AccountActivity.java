package np.com.geniussystems.stb.account;

import android.os.Bundle;
import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import dagger.hilt.android.AndroidEntryPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import np.com.geniussystems.stb.account.ui.AccountAppKt;

/**
 * The "My Account" app: shows AccountApp, which opens the screen that the intent names (the deep
 * link's path, or the "target" extra).
 */
@AndroidEntryPoint(ComponentActivity.class)
public class AccountActivity extends Hilt_AccountActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // AccountApp("My Account") with its default modifier (default bit 1 of the second flag).
    Function2<Composer, Integer, Unit> content = (composer, changed) -> {
      if ((changed & 3) == 2 && composer.getSkipping()) {
        composer.skipToGroupEnd();
      } else {
        AccountAppKt.AccountApp("My Account", null, composer, 6, 2);
      }
      return Unit.INSTANCE;
    };
    @SuppressWarnings("unchecked") // a ComposableLambda is the Function2 that setContent takes
    Function2<Composer, Integer, Unit> tracked =
        (Function2<Composer, Integer, Unit>) (Object) ComposableLambdaKt.composableLambdaInstance(0x41cc0a77, true, content);
    ComponentActivityKt.setContent(this, null, tracked);
  }
}
