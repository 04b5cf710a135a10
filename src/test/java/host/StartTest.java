package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start as ./start runs it: the words given, what it shows and prints. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi", shadows = {Start.DeviceReceiver.class, Start.DeviceSession.class})
public class StartTest {
  private final Start start = new Start();

  @After
  public void stop() {
    // The settings that the start points at its stand-ins, and its host option, stay out of the tests that follow.
    for (String p : new String[] {"backend.url", "draribex.tracker.url", "media.url", "robolectric.bindRealServices"}) System.clearProperty(p);
    backend.Backend.stop();
    start.services.values().forEach(s -> s.destroy());
  }

  /** The home's OTA question dismissed, its exit question answered "Yes": the home gets the result it asked for (104, flag) and closes the app. */
  @Test
  public void aFinishedActivitysResultGoesBackToTheActivityThatAskedForIt() throws Exception {
    String printed = run("login=demo:demo123 wait:4000 BACK BACK ENTER");
    assertTrue(printed.contains("[BACK] np.com.androidtv.ui.update.UserExitActionActivity"));
    assertEquals("none", shown());
  }

  /** The logout question of the account settings: LEFT and RIGHT move between its buttons, as on a box. */
  @Test
  public void arrowsMoveFocusBetweenAShownDialogsButtons() throws Exception {
    run("login=demo:demo123 np.com.androidtv.ui.userinfo.UserInfoSettingActivity DOWN DOWN DOWN DOWN DOWN DOWN DOWN ENTER LEFT RIGHT");
    android.view.View focus = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findFocus();
    assertEquals("Yes", ((android.widget.Button) focus).getText().toString());
  }

  /** A TV-show link: the splash starts the home, then the show's episodes, which stay on top of it. */
  @Test
  public void aLinksScreenStaysShownOverTheHome() throws Exception {
    run("login=demo:demo123 action=android.intent.action.VIEW,data=intent://streaming.provider.example/program/3/7");
    assertEquals("np.com.androidtv.ui.tvShows.MoviesDetailActivity", shown());
    assertEquals(2, start.stack.size());
  }

  /** The box's other apps fill the home's Apps row (by label: Files first); with the OTA question dismissed, ENTER on one asks the system to launch it. */
  @Test
  public void theHomesAppsRowListsTheOtherAppsAndLaunchesOne() throws Exception {
    String printed = run("login=demo:demo123 wait:4000 BACK DOWN ENTER");
    assertTrue(printed.contains("> Files")); // the focused app card shows its label
    assertTrue(printed.contains("START the system launches com.example.tv.files/.MainActivity"));
    assertEquals("np.com.androidtv.main.TVMainActivity", shown());
  }

  /** The home starts its stats service: the start creates and starts it, and its stats go out under the box's id. */
  @Test
  public void aServiceThatTheAppStartsRunsAndSendsTheBoxsId() throws Exception {
    run("login=demo:demo123 wait:3000");
    android.content.ContentResolver resolver = androidx.test.core.app.ApplicationProvider.getApplicationContext().getContentResolver();
    String id = android.provider.Settings.Secure.getString(resolver, android.provider.Settings.Secure.ANDROID_ID);
    assertFalse(backend.StatsRoutes.posted(id, "static-data").isEmpty());
  }

  /** Text typed while the account app's coupon dialog (Live TV's, from its card) is shown goes to the dialog's field. */
  @Test
  public void textGoesToAShownDialogsField() throws Exception {
    String printed = run("login=demo:demo123 data=intent://account.stb.example/ wait:3000 LEFT RIGHT ENTER wait:2000 DOWN DOWN DOWN ENTER text:SAVE10");
    assertTrue(printed.substring(printed.lastIndexOf("STEP ")).contains("|D > [SAVE10]"));
  }

  /** A screen that finishes as it opens (the OTA screen with no update) ends the app: the keys left are not pressed. */
  @Test
  public void keysLeftWhenTheAppEndsAtLaunchAreNotPressed() throws Exception {
    assertFalse(run("np.com.geniussystems.lib.systemstats.otaupdate.OTAUpdateFragment ENTER").contains("[ENTER]"));
  }

  /** The catalogue's DaltaLin (sports), focus on Football Cup's first card, Opening Match. */
  private static final String DALTALIN = "login=demo:demo123 np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.main.CinePlusActivity"
      + " wait:5000 LEFT DOWN DOWN DOWN ENTER wait:3000 RIGHT wait:1000 DOWN wait:1000";

  /** DaltaLin's tournaments row stands at the server's position, the third: DOWN from Football Cup focuses its Group A. */
  @Test
  public void daltaLinsTournamentsRowStandsAtTheServersPosition() throws Exception {
    assertEquals("Group A", heroOfLastStep(run(DALTALIN + " DOWN wait:1000")));
  }

  /**
   * A sports item played (Cup Highlights) shows in DaltaLin's continue-watching row; ENTER on its card opens the item's
   * detail, where the key's release presses nothing, and Resume plays the item again.
   */
  @Test
  public void aPlayedSportsItemContinuesFromDaltaLinsRow() throws Exception {
    String printed = run(DALTALIN + " RIGHT wait:1000 ENTER wait:5000 BACK wait:3000 RIGHT wait:1000 ENTER wait:2000 ENTER wait:4000");
    String[] steps = printed.split("STEP ");
    assertTrue(steps[steps.length - 3], steps[steps.length - 3].contains("compose focus: \"> Resume\""));
    assertEquals("> Cup Highlights", heroOfLastStep(printed));
  }

  /** The first text that the start printed for the last step (DaltaLin's hero shows the focused item's name). */
  private static String heroOfLastStep(String printed) {
    String last = printed.substring(printed.lastIndexOf("STEP "));
    return last.substring(last.indexOf("  | ") + 4, last.indexOf('\n', last.indexOf("  | ")));
  }

  /** Runs the start with these words; what it printed. */
  private String run(String words) throws Exception {
    String given = System.getProperty("start.args", ""); // ./start's own words, for host.Start
    System.setProperty("start.args", words);
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      start.start();
    } finally {
      System.setOut(out);
      System.setProperty("start.args", given);
      out.print(printed);
    }
    return printed.toString();
  }

  private String shown() {
    return start.stack.isEmpty() ? "none" : start.stack.peek().get().getClass().getName();
  }
}
